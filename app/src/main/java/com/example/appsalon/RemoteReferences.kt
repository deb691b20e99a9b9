/*
 * Starts three child coroutines in the receiving scope, one per list, and each fetches, stores and
 * binds its own list, so they finish in any order. The fragment's context and view are read up
 * front, before any launch, so the fragment must be attached with its view created when this is
 * called.
 */
package com.example.appsalon

import android.widget.Spinner
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.example.appsalon.data.AirtableClient
import com.example.appsalon.data.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Reads the product types, salons and devise choices from Airtable, keeps them for offline use and binds
 * the edit screen's dropdowns. A failed read fails the enclosing scope.
 */
fun CoroutineScope.loadRemoteReferences(token: String, fragment: Fragment, session: SessionManager) {
    val context = fragment.requireContext()
    val view = fragment.requireView()
    val local = (context.applicationContext as AppSalonApplication).localDataRepository
    val api = AirtableClient(token)
    for ((table, dropdownId) in listOf(
        AirtableClient.TABLE_TYPES_PRODUIT to R.id.dropdown_type_produit,
        AirtableClient.TABLE_SALONS to R.id.dropdown_salon,
    )) {
        // Each list has its own child coroutine, so one dropdown can be bound while another is
        // still loading.
        launch {
            val records = api.listLabels(table)
            // The local copy is replaced before binding, so the dropdown shows what
            // FournisseurReferenceResolver will later read offline.
            local.saveReferencesLocal(table, records)
            // requireViewById throws when the view has no child with that id.
            FournisseurLinkedRecordDropdown(context, ViewCompat.requireViewById<Spinner>(view, dropdownId)).bindRecords(records)
        }
    }
    launch {
        // Kept in the session prefs, where getProduitDeviseOptionsCache reads it back.
        val devises = api.fieldChoices(AirtableClient.TABLE_PRODUITS, AirtableClient.FIELD_DEVISE)
        session.setProduitDeviseOptionsCache(devises)
        FournisseurOptionDropdown(context, ViewCompat.requireViewById(view, R.id.dropdown_devise))
            .bindOptions(ProduitFieldDefaults.deviseOptionsForUi(devises))
    }
}
