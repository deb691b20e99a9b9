/*
 * Tests pure rules and repository queries without any screen: the devise options and the default
 * devise, how a chosen link id is merged into a CSV, and paging of the products with a photo, for
 * all products and for one supplier. The paging calls take an offset and a limit.
 */
package com.example.appsalon

import com.example.appsalon.data.FournisseurLocal
import com.example.appsalon.data.ProduitLocal
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun deviseOptionsAndDefaultDevise() {
        // Blank entries are dropped, and EUR and USD are still offered.
        assertEquals(listOf("EUR", "USD"), ProduitFieldDefaults.deviseOptionsForUi(listOf(" ", "")))
        // Entries are trimmed and exact duplicates dropped, while "eur" and "EUR" are both kept;
        // the order ignores case, which puts eur before EUR.
        assertEquals(listOf("CNY", "eur", "EUR", "USD"), ProduitFieldDefaults.deviseOptionsForUi(listOf(" CNY", "eur", "CNY", "EUR")))
        // An exact match for USD, ignoring case, wins over "USD (HK)", which is chosen only when
        // no exact match exists. Without any USD option the result here is "EUR", and an empty
        // list gives "USD".
        assertEquals("usd", ProduitFieldDefaults.defaultDeviseSelectionForNew(listOf("EUR", "usd", "USD (HK)")))
        assertEquals("USD (HK)", ProduitFieldDefaults.defaultDeviseSelectionForNew(listOf("EUR", "USD (HK)")))
        assertEquals("EUR", ProduitFieldDefaults.defaultDeviseSelectionForNew(listOf("EUR", "CNY")))
        assertEquals("USD", ProduitFieldDefaults.defaultDeviseSelectionForNew(emptyList()))
    }

    @Test
    fun chosenLinkComesFirstAndThePreviousOnesStay() {
        // Entries are trimmed and empty ones dropped, the chosen id moves to the front, and it
        // does not appear twice.
        assertEquals("recB,recA,recC", FournisseurLinkLabels.mergeCsvFirstId(" recA, recB,,recC ", "recB"))
        assertEquals("recA", FournisseurLinkLabels.mergeCsvFirstId("", "recA"))
    }

    @Test
    fun photoPagesMoveOnAndTheSupplierFilterMatchesBothItsIds() = runBlocking {
        val path = photoFile("p.png").absolutePath
        putFournisseurs(FournisseurLocal(id = "f1", airtableRecordId = "recF1", fournisseurLocalId = "loc-f1"))
        // lastModifiedLocal = 100 - index makes p00 the newest. The supplier's rows, with no value
        // set, come after the 32 numbered ones, and the row without a photo is never returned.
        putProduits(
            *Array(32) { ProduitLocal(id = "p%02d".format(it), lastModifiedLocal = 100L - it, pendingPhotoLocalPath = path) },
            ProduitLocal(id = "sans-photo", fournisseurRecordId = "recF1"),
            ProduitLocal(id = "lie-airtable", fournisseurRecordId = "recF1", pendingPhotoLocalPath = path),
            ProduitLocal(id = "lie-local", fournisseurLocalId = "loc-f1", pendingPhotoLocalPath = path),
        )
        val repo = app.localDataRepository
        val first = repo.getProduitsWithPhotoPage(0, 30)
        assertEquals("p00", first.first().id)
        assertEquals("file://$path", first.first().imagePrincipaleUri)
        assertEquals(listOf("p30", "p31", "lie-airtable", "lie-local"), repo.getProduitsWithPhotoPage(30, 30).map { it.id })
        val forSupplier = listOf("lie-airtable", "lie-local")
        // Both the supplier's row id and its Airtable id match the products linked by either id.
        assertEquals(forSupplier, repo.getProduitsWithPhotoPageForFournisseur("f1", 0, 30).map { it.id })
        assertEquals(forSupplier, repo.getProduitsWithPhotoPageForFournisseur("recF1", 0, 30).map { it.id })
        // An offset of 1 skips the first of the supplier's two products.
        assertEquals(listOf("lie-local"), repo.getProduitsWithPhotoPageForFournisseur("f1", 1, 30).map { it.id })
    }
}
