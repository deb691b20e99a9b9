/*
 * Builds the text that link fields are kept and shown as, on top of parseAirtableRecordIds.
 * FournisseurLinkLabels puts a chosen id first, and ProductLinkLabels turns ids into labels.
 */
package com.example.appsalon

import com.example.appsalon.data.ProduitLocal
import com.example.appsalon.data.parseAirtableRecordIds

object FournisseurLinkLabels {
    /** The chosen id first, then the other ids of the previous list, comma separated. */
    fun mergeCsvFirstId(previousIds: String, chosenId: String): String {
        val chosen = chosenId.trim()
        // With "recA, recB" and chosen "recB" the result is "recB,recA", and repeats of the chosen
        // id are dropped. A blank choice gives ",recA", whose empty item parseAirtableRecordIds
        // ignores.
        return (listOf(chosen) + parseAirtableRecordIds(previousIds).filter { it != chosen }).joinToString(",")
    }
}

object ProductLinkLabels {
    /** The product's types and salons by their labels, or by their ids where a map lacks them. */
    fun formatTypeSalonLine(produit: ProduitLocal, typeMap: Map<String, String>, salonMap: Map<String, String>): String {
        // Types "t1,t2" with only t1 mapped to "Vase" give "Vase, t2".
        fun labels(ids: String, map: Map<String, String>) = parseAirtableRecordIds(ids).joinToString(", ") { map[it] ?: it }
        return "Types : ${labels(produit.typeProduitLinkIds, typeMap)} · Salons : ${labels(produit.salonLinkIds, salonMap)}"
    }
}
