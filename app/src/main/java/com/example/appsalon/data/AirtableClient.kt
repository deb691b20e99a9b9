/*
 * Calls the Airtable web API with one token. listRecords follows the offset paging, listLabels and
 * fieldChoices build reference lists from the records and from the base schema, updateProduit
 * patches one product, and uploadProductPhotoBinary adds a photo through the content host. Every
 * call goes through send, which adds the bearer header, runs on the IO dispatcher and turns an
 * exception, a non-2xx status or a non-object body into a failed Result. Reads rethrow that
 * failure with getOrThrow, while the two writes return it as (false, message). Link fields travel
 * as comma-separated id text and become JSON arrays only in updateProduit.
 */
package com.example.appsalon.data

import android.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/** Les ids d'enregistrements d'un champ lien gardé en texte : séparés par des virgules, blancs ignorés. */
fun parseAirtableRecordIds(linkIds: String): List<String> =
    linkIds.split(',').map { it.trim() }.filter { it.isNotEmpty() }

/** Les champs d'un produit envoyés à Airtable. */
data class ProduitUpdate(
    val fournisseurRecordId: String,
    val reference: String,
    val prixUsd: String,
    val devise: String,
    val moq: String,
    val matiere: String,
    val couleur: String,
    val dimension: String,
    val qteParCarton: String,
    val notes: String,
    val note: Int,
    val typeProduitLinkIds: String,
    val salonLinkIds: String,
    val coupDeCoeur: Boolean,
    val photoUrl: String?,
    val fournisseurLocalId: String,
)

/**
 * L'API web d'Airtable pour la base de l'app, avec le jeton de la session. Les adresses et la base sont
 * des propriétés système (voir le README) : [apiUrl], [contentUrl], [baseId].
 */
class AirtableClient(private val token: String) {

    /** Les enregistrements d'une table, toutes pages suivies. */
    suspend fun listRecords(table: String): List<JSONObject> {
        val records = ArrayList<JSONObject>()
        // Empty means no page has been requested yet, so the first request carries no offset.
        var offset = ""
        do {
            // addPathSegment percent-encodes the table name, so "Types produit" goes out as
            // Types%20produit.
            val url = "$apiUrl/v0/$baseId".toHttpUrl().newBuilder().addPathSegment(table)
                .apply { if (offset.isNotEmpty()) addQueryParameter("offset", offset) }.build()
            // A failed page rethrows, and the records gathered so far are lost.
            val page = send(Request.Builder().url(url)).getOrThrow()
            val items = page.getJSONArray("records")
            for (i in 0 until items.length()) records.add(items.getJSONObject(i))
            // optString gives "" when the answer has no offset, which ends the loop. Otherwise a
            // page with offset "x" leads to a request with ?offset=x.
            offset = page.optString("offset")
        } while (offset.isNotEmpty())
        return records
    }

    /** Paires (id, nom) des enregistrements d'une table de référence. */
    suspend fun listLabels(table: String): List<Pair<String, String>> =
        listRecords(table).map { it.getString("id") to it.getJSONObject("fields").optString(FIELD_NOM) }

    /** Les choix d'un champ à choix unique, lus dans le schéma de la base. */
    suspend fun fieldChoices(table: String, field: String): List<String> {
        // Reads the whole base schema in one request, then searches it by name.
        val tables = send(Request.Builder().url("$apiUrl/v0/meta/bases/$baseId/tables")).getOrThrow()
            .getJSONArray("tables")
        for (t in 0 until tables.length()) {
            // Tables are matched by name, so a name that differs from TABLE_PRODUITS gives no
            // choices.
            val fields = tables.getJSONObject(t).takeIf { it.optString("name") == table }?.getJSONArray("fields") ?: continue
            for (f in 0 until fields.length()) {
                // A field with the right name but no options.choices is skipped, and the search
                // goes on.
                val choices = fields.getJSONObject(f).takeIf { it.optString("name") == field }
                    ?.optJSONObject("options")?.optJSONArray("choices") ?: continue
                return List(choices.length()) { choices.getJSONObject(it).getString("name") }
            }
        }
        // Also reached when the table or the field is absent.
        return emptyList()
    }

    /** Envoie les champs du produit : (true, null), ou (false, message). */
    suspend fun updateProduit(recordId: String, update: ProduitUpdate): Pair<Boolean, String?> {
        // Every field is sent, blank texts included as empty strings. Link texts become arrays, so
        // "recA,recB" goes out as ["recA","recB"] and a blank text as [].
        val fields = JSONObject()
            .put("Fournisseur", JSONArray(parseAirtableRecordIds(update.fournisseurRecordId)))
            .put("Référence", update.reference)
            .put("Prix USD", update.prixUsd)
            .put("Devise", update.devise)
            .put("MOQ", update.moq)
            .put("Matière", update.matiere)
            .put("Couleur", update.couleur)
            .put("Dimension", update.dimension)
            .put("Qté par carton", update.qteParCarton)
            .put("Notes", update.notes)
            .put("Note", update.note)
            .put("Type produit", JSONArray(parseAirtableRecordIds(update.typeProduitLinkIds)))
            .put("Salon", JSONArray(parseAirtableRecordIds(update.salonLinkIds)))
            .put("Coup de coeur", update.coupDeCoeur)
            .put("Fournisseur local ID", update.fournisseurLocalId)
        // The known photo is sent again so that the update keeps it.
        update.photoUrl?.let { fields.put(FIELD_PHOTO, JSONArray().put(JSONObject().put("url", it))) }
        // recordId goes in as its own path segment under the Produits table.
        val url = "$apiUrl/v0/$baseId".toHttpUrl().newBuilder().addPathSegment(TABLE_PRODUITS).addPathSegment(recordId).build()
        return send(Request.Builder().url(url).patch(json(JSONObject().put("fields", fields)))).toOutcome()
    }

    /** Ajoute le fichier aux photos du produit, par l'API de contenu : (true, null), ou (false, message). */
    suspend fun uploadProductPhotoBinary(
        recordId: String,
        bytes: ByteArray,
        filename: String,
        contentType: String,
    ): Pair<Boolean, String?> {
        // NO_WRAP keeps the base64 text on one line inside the JSON string.
        val body = JSONObject().put("contentType", contentType).put("filename", filename)
            .put("file", Base64.encodeToString(bytes, Base64.NO_WRAP))
        // The upload goes to contentUrl, not apiUrl, at v0, then the base id, the record id, Photo
        // and uploadAttachment.
        val url = "$contentUrl/v0/$baseId".toHttpUrl().newBuilder()
            .addPathSegment(recordId).addPathSegment(FIELD_PHOTO).addPathSegment("uploadAttachment").build()
        return send(Request.Builder().url(url).post(json(body))).toOutcome()
    }

    private fun json(o: JSONObject) = o.toString().toRequestBody("application/json".toMediaType())

    /**
     * A failure's message is the one send built, such as "Airtable 422 : " followed by the
     * response body.
     */
    private fun Result<JSONObject>.toOutcome(): Pair<Boolean, String?> =
        fold({ true to null }, { false to it.message })

    private suspend fun send(request: Request.Builder): Result<JSONObject> = withContext(Dispatchers.IO) {
        runCatching {
            // use closes the response even when the block throws.
            http.newCall(request.header("Authorization", "Bearer $token").build()).execute().use { r ->
                val text = r.body?.string().orEmpty()
                if (!r.isSuccessful) throw java.io.IOException("Airtable ${r.code} : $text")
                // A body that is not a JSON object throws here and also becomes a failure.
                JSONObject(text)
            }
        }
    }

    companion object {
        /**
         * One client for every instance, so all instances share its connection pool and threads.
         */
        private val http = OkHttpClient()
        /**
         * Read on every access, so a property set later applies from the next request on.
         */
        val apiUrl: String get() = System.getProperty("airtable.api.url") ?: "https://api.airtable.com"
        val contentUrl: String get() = System.getProperty("airtable.content.url") ?: "https://content.airtable.com"
        /**
         * Blank when the property is unset.
         */
        val baseId: String get() = System.getProperty("airtable.base.id").orEmpty()
        /**
         * These names are sent and compared exactly as written, so they must match the base's
         * table and field names.
         */
        const val TABLE_PRODUITS = "Produits"
        const val TABLE_TYPES_PRODUIT = "Types produit"
        const val TABLE_SALONS = "Salons"
        const val FIELD_NOM = "Nom"
        const val FIELD_DEVISE = "Devise"
        const val FIELD_PHOTO = "Photo"
    }
}
