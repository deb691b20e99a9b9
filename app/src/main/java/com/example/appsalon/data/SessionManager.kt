/*
 * Reads and writes the session values in one private SharedPreferences file. The token and the
 * devise list are plain values. The product cache is one JSON string, parsed in full on every
 * findProduitByIdInCache and rebuilt into a ProduitLocal, with defaults for missing fields.
 * Nothing here writes the product cache or the token.
 */
package com.example.appsalon.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * La session, dans les SharedPreferences [PREFS] : le jeton Airtable (écrit par la connexion), les produits
 * gardés en cache (tableau JSON d'objets aux champs de [ProduitLocal]) et les devises lues sur Airtable.
 */
class SessionManager(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Vide quand l'utilisateur n'a pas de jeton. */
    fun getTokenForApi(): String = prefs.getString(KEY_TOKEN, null).orEmpty().trim()

    /** Par id de ligne ou id Airtable. */
    fun findProduitByIdInCache(id: String): ProduitLocal? {
        // No stored value reads as an empty array; a value that is not a JSON array throws
        // JSONException.
        val produits = JSONArray(prefs.getString(KEY_PRODUITS, null) ?: "[]")
        for (i in 0 until produits.length()) {
            val o = produits.getJSONObject(i)
            // The first object matching either id wins.
            if (o.optString("id") == id || o.optString("airtableRecordId") == id) return toProduit(o)
        }
        return null
    }

    /**
     * Stored as a JSON array of strings; nothing stored gives an empty list.
     */
    fun getProduitDeviseOptionsCache(): List<String> =
        JSONArray(prefs.getString(KEY_DEVISES, null) ?: "[]").let { a -> List(a.length()) { a.getString(it) } }

    fun setProduitDeviseOptionsCache(options: List<String>) {
        // apply writes to disk in the background, but a read right after already sees the new
        // list.
        prefs.edit().putString(KEY_DEVISES, JSONArray(options).toString()).apply()
    }

    /**
     * "id" is required and throws when absent. Other fields default to "", 0 or false, and a blank
     * airtableRecordId becomes null.
     */
    private fun toProduit(o: JSONObject) = ProduitLocal(
        id = o.getString("id"),
        airtableRecordId = o.optString("airtableRecordId").ifBlank { null },
        estLocal = o.optBoolean("estLocal"),
        nom = o.optString("nom"),
        fournisseur = o.optString("fournisseur"),
        fournisseurRecordId = o.optString("fournisseurRecordId"),
        fournisseurLocalId = o.optString("fournisseurLocalId"),
        reference = o.optString("reference"),
        prixBrut = o.optString("prixBrut"),
        prixUsdValue = o.optString("prixUsdValue"),
        devise = o.optString("devise"),
        moq = o.optString("moq"),
        matiere = o.optString("matiere"),
        couleur = o.optString("couleur"),
        dimension = o.optString("dimension"),
        qteParCarton = o.optString("qteParCarton"),
        note = o.optInt("note"),
        notes = o.optString("notes"),
        coupDeCoeur = o.optBoolean("coupDeCoeur"),
        typeProduitLinkIds = o.optString("typeProduitLinkIds"),
        salonLinkIds = o.optString("salonLinkIds"),
        photoUrl = o.optString("photoUrl"),
        pendingPhotoLocalPath = o.optString("pendingPhotoLocalPath"),
        pendingSync = o.optBoolean("pendingSync"),
        lastModifiedLocal = o.optLong("lastModifiedLocal"),
    )

    companion object {
        // Changing the file name or a key leaves the values stored under the old name unread.
        const val PREFS = "appsalon_session"
        const val KEY_TOKEN = "airtable_token"
        const val KEY_PRODUITS = "produits_cache"
        const val KEY_DEVISES = "produit_devise_options"
    }
}
