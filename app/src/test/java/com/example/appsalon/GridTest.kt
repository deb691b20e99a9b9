package com.example.appsalon

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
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
        putProduits(*Array(35) { ProduitLocal(id = "p%02d".format(it), pendingPhotoLocalPath = path) }, ProduitLocal(id = "sans-photo"))
        val activity = startApp()
        waitUntil("first page") { activity.grid().adapter?.itemCount == 30 }
        assertEquals(2, (activity.grid().layoutManager as StaggeredGridLayoutManager).spanCount)
        activity.grid().scrollBy(0, 100_000)
        waitUntil("second page") { activity.grid().adapter?.itemCount == 35 }
    }

    @Test
    fun gridWithoutPhotosShowsEmptyText() {
        putProduits(ProduitLocal(id = "sans-photo"))
        val activity = startApp()
        waitUntil("empty text") { activity.requireViewById<View>(R.id.text_product_photos_empty).visibility == View.VISIBLE }
    }
}
