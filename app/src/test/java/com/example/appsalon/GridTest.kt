/*
 * Tests the photo grid that MainActivity starts on: paging by thirty rows, the two-column
 * staggered layout, the empty text, filtering by supplier, and moving from a cell to the detail
 * screen and on to editing. Products are seeded with a local photo path, and each check waits on
 * the main looper through waitUntil until the grid or screen reaches the expected state.
 */
package com.example.appsalon

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import coil.drawable.CrossfadeDrawable
import com.example.appsalon.data.FournisseurLocal
import com.example.appsalon.data.ProduitLocal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GridTest {

    private fun MainActivity.grid() = requireViewById<RecyclerView>(R.id.recycler_product_photos)

    @Test
    fun gridShowsPagesOfThirtyAndTheNextOnScroll() {
        val path = photoFile("p.png").absolutePath
        // 35 products with a photo and one without: the first page holds 30, and the product
        // without a photo never appears.
        putProduits(*Array(35) { ProduitLocal(id = "p%02d".format(it), pendingPhotoLocalPath = path) }, ProduitLocal(id = "sans-photo"))
        val activity = startApp()
        waitUntil("first page") { activity.grid().adapter?.itemCount == 30 }
        assertEquals(2, (activity.grid().layoutManager as StaggeredGridLayoutManager).spanCount)
        // The loaded image may be wrapped in a CrossfadeDrawable, whose end drawable is the photo;
        // otherwise the drawable is read as it is.
        val photo = { activity.grid().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.image_photo)!!.drawable.let { (it as? CrossfadeDrawable)?.end ?: it } }
        // The wait ends when the cell shows a drawable with a height-to-width ratio of 3:2, and
        // not some other drawable.
        waitUntil("the 2×3 photo in the first cell") { photo().run { intrinsicHeight * 2 == intrinsicWidth * 3 } }
        // Scrolling far past the last cell makes the grid load the next page, bringing the count
        // from 30 to 35.
        activity.grid().scrollBy(0, 100_000)
        waitUntil("second page") { activity.grid().adapter?.itemCount == 35 }
    }

    @Test
    fun gridWithoutPhotosShowsEmptyText() {
        putProduits(ProduitLocal(id = "sans-photo"))
        val activity = startApp()
        // The only product has no photo, so the grid is empty and its text is shown.
        waitUntil("empty text") { activity.requireViewById<View>(R.id.text_product_photos_empty).visibility == View.VISIBLE }
    }

    @Test
    fun supplierGridShowsOnlyItsProductsAndNamesItInTheTitle() {
        val path = photoFile("p.png").absolutePath
        putFournisseurs(FournisseurLocal(id = "f1", nom = "Atelier Lin", airtableRecordId = "recF1", fournisseurLocalId = "loc-f1"))
        // One product is linked by the supplier's Airtable id and one by its local id, both count,
        // and the third belongs to another supplier, so the grid shows 2.
        putProduits(
            ProduitLocal(id = "par-airtable", fournisseurRecordId = "recF1", pendingPhotoLocalPath = path),
            ProduitLocal(id = "par-id-local", fournisseurLocalId = "loc-f1", pendingPhotoLocalPath = path),
            ProduitLocal(id = "autre", fournisseurRecordId = "recF2", pendingPhotoLocalPath = path),
        )
        val activity = startApp()
        activity.navController.navigate(R.id.ProductPhotosFragment, bundleOf("fournisseurId" to "f1"))
        waitUntil("supplier's products") { activity.supportActionBar?.title == "Photos — Atelier Lin" }
        waitUntil("two products") { activity.grid().adapter?.itemCount == 2 }

        // An id that matches no supplier gives the supplier-specific empty text.
        activity.navController.navigate(R.id.ProductPhotosFragment, bundleOf("fournisseurId" to "sans-produits"))
        waitUntil("supplier's empty text") {
            activity.requireViewById<TextView>(R.id.text_product_photos_empty).run {
                visibility == View.VISIBLE && text == activity.getString(R.string.product_photos_empty_fournisseur)
            }
        }
    }

    @Test
    fun tapOpensDetailSwipeMovesOnAndMenuOpensEdit() {
        val path = photoFile("p.png").absolutePath
        // The higher lastModifiedLocal puts "a" in the first cell.
        putProduits(
            ProduitLocal(id = "a", nom = "Vase", lastModifiedLocal = 2, pendingPhotoLocalPath = path),
            ProduitLocal(id = "b", nom = "Lampe", lastModifiedLocal = 1, pendingPhotoLocalPath = path),
        )
        val activity = startApp()
        waitUntil("cells") { activity.grid().findViewHolderForAdapterPosition(0) != null }
        activity.grid().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val name = { activity.requireViewById<TextView>(R.id.text_product_name).text.toString() }
        waitUntil("detail of a") { activity.currentFragment is ProductDetailFragment && name() == "Vase" }

        val scroll = activity.requireViewById<View>(R.id.product_detail_scroll)
        // A drag from x = 600 to x = 100 with 10 px of vertical travel is a swipe to the left,
        // which moves to the next product, "b".
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600f, 100f, 0))
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100f, 110f, 0))
        waitUntil("detail of b") { name() == "Lampe" }

        // Edit opens the product now on screen, "b", not the one that was tapped.
        shadowOf(activity).clickMenuItem(R.id.menu_edit_produit)
        waitUntil("edit screen") { activity.currentFragment is EditProduitFragment }
        assertEquals("b", activity.currentFragment!!.requireArguments().getString("produitId"))
    }
}
