/*
 * Runs the edit screen against a local HTTP server started as a Python process, one per test
 * class, on a free port. startStub waits for the port to accept connections, and pointAtStub then
 * sets the URL and base-id system properties and seeds a supplier and a product whose record ids
 * the server knows. Each test writes the token into the session preferences before startApp(), so
 * the token decides whether the server accepts the app's calls. The tests check the reference
 * lists shown, a save that updates the record and attaches the photo, and the local fallback when
 * the token is refused.
 */
package com.example.appsalon

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.example.appsalon.data.FournisseurLocal
import com.example.appsalon.data.ProduitLocal
import com.example.appsalon.data.SessionManager
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Runs against the Airtable stand-in of stubs/, started here on a free port. */
@RunWith(RobolectricTestRunner::class)
class AirtableTest {
    companion object {
        private const val TOKEN = "patStandIn"
        /**
         * Port 0 asks the OS for any free port; the socket is closed right away and only its
         * number is kept for the server.
         */
        private val port = ServerSocket(0).use { it.localPort }
        private lateinit var stub: Process

        @BeforeClass @JvmStatic
        fun startStub() {
            // The arguments are the port, the token the server will accept, and the seed file,
            // with paths relative to the test's working directory. The output is discarded because
            // nothing reads it.
            stub = ProcessBuilder("python3", "../stubs/airtable_stub.py", "$port", TOKEN, "../stubs/seed.json")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
            // Polls with a plain TCP connection every 50 ms until the server accepts one, and
            // gives up after 10 seconds.
            val end = System.currentTimeMillis() + 10_000
            while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
                check(System.currentTimeMillis() < end) { "the Airtable stand-in did not start" }
                Thread.sleep(50)
            }
        }

        @AfterClass @JvmStatic
        fun stopStub() = stub.destroy()
    }

    @Before
    fun pointAtStub() {
        // Set before startApp() in every test, so the values are already in place when the app
        // starts.
        System.setProperty("airtable.api.url", "http://127.0.0.1:$port")
        System.setProperty("airtable.content.url", "http://127.0.0.1:$port")
        System.setProperty("airtable.base.id", "appSalonStub")
        putFournisseurs(FournisseurLocal(id = "f1", nom = "Atelier Lin", airtableRecordId = "recF1"))
        // The product is tied to the supplier through recF1, and its record id recProduitVase is
        // the record the save test reads back from the server.
        putProduits(ProduitLocal(id = "p1", airtableRecordId = "recProduitVase", fournisseurRecordId = "recF1", reference = "V-100"))
    }

    private fun useToken(token: String) =
        app.getSharedPreferences(SessionManager.PREFS, 0).edit().putString(SessionManager.KEY_TOKEN, token).commit()

    @Test
    fun editScreenListsAirtableTypesSalonsAndDevisesAndKeepsThem() {
        useToken(TOKEN)
        val activity = startApp().openEdit("p1")
        // "—" is the leading empty choice; the labels are the ones the server returns, unlike the
        // locally seeded ones in EditProduitTest.
        assertEquals(listOf("—", "Décoration", "Luminaire"), activity.spinnerLabels(R.id.dropdown_type_produit))
        assertEquals(listOf("—", "Salon de Paris", "Foire de Canton"), activity.spinnerLabels(R.id.dropdown_salon))
        assertEquals(listOf("—", "EUR", "USD", "CNY"), activity.spinnerLabels(R.id.dropdown_devise))
        // The devise options fetched from the server are also cached in the session, and the two
        // salons are saved into the local repository.
        assertEquals(listOf("EUR", "USD", "CNY"), SessionManager(app).getProduitDeviseOptionsCache())
        assertEquals(2, runBlocking { app.localDataRepository.getSalonPickerPairsLocal() }.size)
    }

    @Test
    fun saveUpdatesTheAirtableRecordThenAttachesThePhoto() {
        useToken(TOKEN)
        val activity = startApp().openEdit("p1")
        // nanoTime makes the reference differ on every run, so the check below can only match what
        // this save wrote.
        val reference = "V-${System.nanoTime()}"
        activity.requireViewById<EditText>(R.id.edit_reference).setText(reference)
        activity.requireViewById<View>(R.id.button_pick_photo).performClick()
        val picked = photoFile("IMG_2.png")
        // The photo button starts an activity for result; the test answers that request with a
        // file URI, as a picked photo would arrive.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        assertEquals("Produit mis a jour", activity.saveAndWaitForToast())
        // The record is read straight from the server with the same bearer token, so the check
        // does not depend on the app's own read path.
        val record = URL("http://127.0.0.1:$port/v0/appSalonStub/Produits/recProduitVase").openConnection()
            .apply { setRequestProperty("Authorization", "Bearer $TOKEN") }.getInputStream().use { JSONObject(it.reader().readText()) }
        val fields = record.getJSONObject("fields")
        assertEquals(reference, fields.getString("Référence"))
        assertEquals("recF1", fields.getJSONArray("Fournisseur").getString(0))
        val photos = fields.getJSONArray("Photo")
        // The new attachment is expected last, after any photos the record already had.
        val attachment = photos.getJSONObject(photos.length() - 1)
        assertEquals("IMG_2.png", attachment.getString("filename"))
        assertEquals(picked.length(), attachment.getLong("size"))
        val row = runBlocking { app.database.produitLocalDao().getById("p1")!! }
        assertEquals(reference, row.reference)
        // After a successful upload the row is no longer pending, yet its local copy of the photo
        // stays at pendingPhotoLocalPath with the same bytes.
        assertFalse(row.pendingSync)
        assertArrayEquals(picked.readBytes(), File(row.pendingPhotoLocalPath).readBytes())
    }

    @Test
    fun aRefusedTokenFallsBackToLocalListsAndKeepsTheEditLocally() {
        // Any token other than TOKEN is refused, so the devise list falls back to EUR and USD, the
        // same default that RulesTest gets from blank options.
        useToken("jeton-refuse")
        val activity = startApp().openEdit("p1")
        assertEquals(listOf("—", "EUR", "USD"), activity.spinnerLabels(R.id.dropdown_devise))
        val toast = activity.saveAndWaitForToast()
        // Only the start of the toast is fixed: the local-save notice, then the HTTP status. The
        // toast itself is the failure message, so a mismatch shows the full text.
        assertTrue(toast, toast.startsWith("Hors ligne ou erreur — enregistré localement.\nAirtable 401"))
        assertTrue(runBlocking { app.database.produitLocalDao().getById("p1")!!.pendingSync })
    }
}
