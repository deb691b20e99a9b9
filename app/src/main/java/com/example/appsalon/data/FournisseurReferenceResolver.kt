/*
 * Merges reference lists for display: local rows first in their label order, then the Airtable
 * lists laid over them when there is a token. A failed Airtable read throws out of
 * loadMergedReferenceData, so the local lists are not returned either.
 */
package com.example.appsalon.data

object FournisseurReferenceResolver {

    /**
     * Les noms des types de produit et des salons par id, et les choix de devise : les listes locales,
     * complétées par celles d'Airtable quand il y a un jeton.
     */
    suspend fun loadMergedReferenceData(
        token: String,
        local: LocalDataRepository,
    ): Triple<Map<String, String>, Map<String, String>, List<String>> {
        // LinkedHashMap keeps the local order. A remote id already present takes the remote label
        // in place, and a new id goes to the end.
        val types = local.getTypeProduitPickerPairsLocal().toMap(LinkedHashMap())
        val salons = local.getSalonPickerPairsLocal().toMap(LinkedHashMap())
        // Without a token the devise list is empty; no cached devises are read here.
        if (token.isBlank()) return Triple(types, salons, emptyList())
        val api = AirtableClient(token)
        types.putAll(api.listLabels(AirtableClient.TABLE_TYPES_PRODUIT))
        salons.putAll(api.listLabels(AirtableClient.TABLE_SALONS))
        return Triple(types, salons, api.fieldChoices(AirtableClient.TABLE_PRODUITS, AirtableClient.FIELD_DEVISE))
    }
}
