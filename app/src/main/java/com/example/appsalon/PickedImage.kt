/*
 * Reads a picked image from a content URI, whole into memory, on the IO dispatcher. It also gets
 * the file name and MIME type needed to upload it.
 */
package com.example.appsalon

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.net.URLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PickedImage(val bytes: ByteArray, val filename: String, val contentType: String)

/** The picked image's bytes, file name and content type, or null when it can't be read. */
suspend fun readPickedImage(context: Context, uri: Uri): PickedImage? = withContext(Dispatchers.IO) {
    val resolver = context.contentResolver
    /**
     * An exception or a null stream returns null for the whole read, before any name lookup.
     */
    val bytes = runCatching { resolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
        ?: return@withContext null
    /**
     * Name order: the provider's display name, then the URI's last path segment, then "photo".
     */
    val name = runCatching {
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null }
    }.getOrNull() ?: uri.lastPathSegment ?: "photo"
    /**
     * Type order: the resolver's type, then a guess from the name ("a.png" gives "image/png"),
     * then image/jpeg.
     */
    PickedImage(bytes, name, resolver.getType(uri) ?: URLConnection.guessContentTypeFromName(name) ?: "image/jpeg")
}
