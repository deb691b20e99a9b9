/*
 * Tests the product edit screen against locally seeded data, with no server set up here. The
 * extension helpers open the screen and wait for the form to fill, read spinner labels, and press
 * save and return the resulting toast; the other test classes use them too. Before each test, a
 * supplier, type and salon references and one cached devise are written, and the tests then check
 * how the form is filled, how the lists are ordered and selected, how a save is validated and
 * written to Room with the picked photo, and that leaving the screen mid-load does not crash.
 */
package com.example.appsalon

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.example.appsalon.data.AirtableClient
import com.example.appsalon.data.FournisseurLocal
import com.example.appsalon.data.ProduitLocal
import com.example.appsalon.data.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A non-empty reference field is taken as the sign that load has finished, so a product with an
 * empty reference would time out here.
 */
fun MainActivity.openEdit(produitId: String): MainActivity = apply {
    navController.navigate(R.id.EditProduitFragment, bundleOf("produitId" to produitId))
    waitUntil("edit screen loaded") { requireViewById<TextView>(R.id.edit_reference).text.isNotEmpty() }
}

fun MainActivity.text(id: Int): String = requireViewById<TextView>(id).text.toString()

fun MainActivity.spinnerLabels(id: Int): List<String> =
    requireViewById<Spinner>(id).adapter.let { a -> List(a.count) { a.getItem(it).toString() } }

fun MainActivity.saveAndWaitForToast(): String {
    // Clearing earlier toasts keeps an older toast from satisfying the wait.
    ShadowToast.reset()
    requireViewById<View>(R.id.button_save_produit).performClick()
    waitUntil("toast") { ShadowToast.getTextOfLatestToast() != null }
    return ShadowToast.getTextOfLatestToast()
}

@RunWith(RobolectricTestRunner::class)
class EditProduitTest {
    /**
     * The type ids are stored as "recT2,recT1", so the first id is recT2; there is one salon.
     */
    private val produit = ProduitLocal(
        id = "p1", fournisseurRecordId = "recF1", reference = "R-1", prixUsdValue = "12.5", devise = "USD",
        moq = "100", qteParCarton = "24", note = 4, coupDeCoeur = true, typeProduitLinkIds = "recT2,recT1",
        salonLinkIds = "recS1",
    )

    @Before
    fun data() = runBlocking {
        putFournisseurs(FournisseurLocal(id = "f1", nom = "Atelier Lin", airtableRecordId = "recF1", fournisseurLocalId = "loc-f1"))
        app.localDataRepository.saveReferencesLocal(AirtableClient.TABLE_TYPES_PRODUIT, listOf("recT1" to "Vase", "recT2" to "Lampe"))
        app.localDataRepository.saveReferencesLocal(AirtableClient.TABLE_SALONS, listOf("recS1" to "Paris", "recS2" to "Canton"))
        // With "CNY" cached, the devise list holds one more option than the default EUR and USD.
        SessionManager(app).setProduitDeviseOptionsCache(listOf("CNY"))
    }

    @Test
    fun loadFillsFieldsSupplierAndLocalLists() {
        putProduits(produit)
        val activity = startApp().openEdit("p1")
        assertEquals("Fournisseur lié : Atelier Lin", activity.text(R.id.text_fournisseur_resolved))
        assertEquals("recF1", activity.text(R.id.edit_fournisseur_id))
        assertEquals("R-1", activity.text(R.id.edit_reference))
        assertEquals("4", activity.text(R.id.edit_note))
        assertTrue(activity.requireViewById<CheckBox>(R.id.check_coup_coeur).isChecked)
        // Labels are sorted by name, so Lampe (recT2) comes before Vase (recT1), and the first
        // stored id, recT2, is the one selected.
        assertEquals(listOf("—", "Lampe", "Vase"), activity.spinnerLabels(R.id.dropdown_type_produit))
        assertEquals("Lampe", activity.requireViewById<Spinner>(R.id.dropdown_type_produit).selectedItem.toString())
        // The cached CNY is merged with EUR and USD and sorted, and the stored USD is selected.
        assertEquals(listOf("—", "CNY", "EUR", "USD"), activity.spinnerLabels(R.id.dropdown_devise))
        assertEquals("USD", activity.requireViewById<Spinner>(R.id.dropdown_devise).selectedItem.toString())
        // The hint is shown because the product has two type ids; the next test, with one type and
        // one salon, expects it GONE.
        assertEquals("Types : Lampe, Vase · Salons : Paris", activity.text(R.id.text_type_salon_multi_hint))
    }

    @Test
    fun singleIdsHideTheTypeSalonLine() {
        putProduits(produit.copy(typeProduitLinkIds = "recT1"))
        val activity = startApp().openEdit("p1")
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.text_type_salon_multi_hint).visibility)
    }

    @Test
    fun movingOnWhileTheListsLoadDoesNotCrash() {
        putProduits(produit.copy(fournisseurRecordId = ""))
        // A crash in the screen's coroutine fails the test instead of being only printed.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> throw e }
        val activity = startApp()
        activity.navController.navigate(R.id.EditProduitFragment, bundleOf("produitId" to "p1"))
        // Steps the main looper until load() has shown the supplier line and waits for the type list.
        while (activity.findViewById<TextView>(R.id.text_fournisseur_resolved)?.text.isNullOrEmpty()) {
            // Running one task at a time, instead of idling the looper, lets the test stop as soon
            // as the supplier line is filled, while the type list may still be loading.
            if (shadowOf(Looper.getMainLooper()).isIdle) Thread.sleep(1) else shadowOf(Looper.getMainLooper()).runOneTask()
        }
        // The navigation is forced to complete at once, so the edit fragment is torn down while
        // its load may still be running.
        activity.navController.navigate(R.id.ProductPhotosFragment)
        activity.currentFragment!!.parentFragmentManager.executePendingTransactions()
        waitUntil("grid") { activity.currentFragment is ProductPhotosFragment }
    }

    @Test
    fun saveNeedsAKnownSupplier() {
        putProduits(produit)
        val activity = startApp().openEdit("p1")
        // A blank id is rejected as missing and an id that matches no supplier as unknown, each
        // with its own toast.
        activity.requireViewById<EditText>(R.id.edit_fournisseur_id).setText(" ")
        assertEquals("Fournisseur ID requis", activity.saveAndWaitForToast())
        activity.requireViewById<EditText>(R.id.edit_fournisseur_id).setText("inconnu")
        assertEquals("Fournisseur introuvable", activity.saveAndWaitForToast())
    }

    @Test
    fun saveWritesTheRowLocallyWithThePickedPhotoAndTheGridShowsIt() {
        putProduits(produit.copy(estLocal = true))
        val activity = startApp()
        activity.openEdit("p1")
        activity.requireViewById<EditText>(R.id.edit_reference).setText("R-2")
        // Position 2 is Vase (recT1), after "—" and Lampe. The saved CSV becomes "recT1,recT2":
        // the chosen id first and the earlier one kept, as in
        // FournisseurLinkLabels.mergeCsvFirstId.
        activity.requireViewById<Spinner>(R.id.dropdown_type_produit).setSelection(2)
        // The local supplier row id is accepted as well as its Airtable id.
        activity.requireViewById<EditText>(R.id.edit_fournisseur_id).setText("f1")
        activity.requireViewById<View>(R.id.button_pick_photo).performClick()
        val picked = photoFile("IMG_1.png")
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        assertEquals(activity.getString(R.string.photo_selected), activity.text(R.id.text_photo_status))

        assertEquals("Produit enregistré localement.", activity.saveAndWaitForToast())
        val row = runBlocking { app.database.produitLocalDao().getById("p1")!! }
        assertEquals("R-2", row.reference)
        // The fixture has no nom, and the row is saved with "Produit (local)".
        assertEquals("Produit (local)", row.nom)
        assertEquals("Atelier Lin", row.fournisseur)
        // The local row id "f1" resolves to the supplier, so both its name and its local id are
        // written to the product.
        assertEquals("loc-f1", row.fournisseurLocalId)
        assertEquals("recT1,recT2", row.typeProduitLinkIds)
        assertTrue(row.pendingSync)
        // The picked file is copied under pending_produit_photos and named after the product id,
        // keeping the .png extension, and the row stays pending sync.
        assertTrue(row.pendingPhotoLocalPath.endsWith("pending_produit_photos/p1.png"))
        assertArrayEquals(picked.readBytes(), java.io.File(row.pendingPhotoLocalPath).readBytes())
        // After the save the app shows the photo grid, where this product is the only one with a
        // photo.
        waitUntil("grid with the photo") {
            activity.currentFragment is ProductPhotosFragment &&
                activity.requireViewById<RecyclerView>(R.id.recycler_product_photos).adapter?.itemCount == 1
        }
    }

    @Test
    fun productOnlyInTheSessionCacheLoadsButIsNotSaved() {
        // The product exists only in the session's cached JSON, not in Room, so it fills the form
        // but the save is refused.
        app.getSharedPreferences(SessionManager.PREFS, 0).edit()
            .putString(SessionManager.KEY_PRODUITS, """[{"id":"c1","reference":"CACHE-1","fournisseurRecordId":"recF1"}]""").commit()
        val activity = startApp().openEdit("c1")
        assertEquals("CACHE-1", activity.text(R.id.edit_reference))
        assertEquals("Produit introuvable en base locale", activity.saveAndWaitForToast())
    }
}
