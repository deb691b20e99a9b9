package com.example.appsalon

object ProduitFieldDefaults {

    val DEVISE_OPTIONS: List<String> = listOf("EUR", "USD")

    /** Options reçues (nettoyées, sans doublons), complétées par les devises par défaut. */
    fun deviseOptionsForUi(fromAirtable: List<String>): List<String> {
        val cleaned = fromAirtable.map { it.trim() }.filter { it.isNotEmpty() }
        // Empty or blank-only input gives just the defaults.
        if (cleaned.isEmpty()) return DEVISE_OPTIONS
        val ordered = ArrayList<String>()
        val seen = LinkedHashSet<String>()
        for (a in cleaned) {
            // Keeps first-seen order. Matching is case-sensitive, so "eur" and "EUR" both stay.
            if (seen.add(a)) ordered.add(a)
        }
        for (o in DEVISE_OPTIONS) {
            if (seen.add(o)) ordered.add(o)
        }
        return ordered
    }

    /** Nouveau produit : préférer USD si présent dans la liste, sinon une valeur qui contient USD, sinon premier de la liste. */
    fun defaultDeviseSelectionForNew(available: List<String>): String {
        // With no options, this still returns USD.
        if (available.isEmpty()) return "USD"
        available.firstOrNull { it.equals("USD", ignoreCase = true) }?.let { return it }
        available.firstOrNull { it.contains("USD", ignoreCase = true) }?.let { return it }
        return available.first()
    }
}
