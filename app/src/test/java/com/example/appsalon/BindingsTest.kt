/*
 * Inflates every binding used by the product and supplier screens and checks that bind() names a
 * missing view by its full resource name. Each inflate() goes through bind(), which throws if a
 * required id is absent, so a plain call is enough to check that a binding matches its layout.
 */
package com.example.appsalon

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import com.example.appsalon.databinding.FragmentEditProduitBinding
import com.example.appsalon.databinding.FragmentFournisseurDetailBinding
import com.example.appsalon.databinding.FragmentProductDetailBinding
import com.example.appsalon.databinding.FragmentProductPhotosBinding
import com.example.appsalon.databinding.ItemProductPhotoGridBinding
import com.example.appsalon.databinding.ItemProductPhotoGridLoadingBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    /**
     * The theme wrapper lets theme attributes in the layouts resolve against the app's theme
     * during inflation.
     */
    private val inflater get() = LayoutInflater.from(ContextThemeWrapper(app, R.style.Theme_AppSalon))

    @Test
    fun everyBindingInflatesItsLayout() {
        // No assertion is needed here: a layout without one of its binding's ids makes the call
        // throw.
        FragmentFournisseurDetailBinding.inflate(inflater)
        FragmentProductDetailBinding.inflate(inflater)
        FragmentProductPhotosBinding.inflate(inflater)
        FragmentEditProduitBinding.inflate(inflater)
        ItemProductPhotoGridBinding.inflate(inflater)
        ItemProductPhotoGridLoadingBinding.inflate(inflater)
    }

    @Test
    fun bindNamesTheMissingId() {
        val root = FragmentEditProduitBinding.inflate(inflater).root
        // One required child is removed from its parent, so the lookup for edit_couleur in bind()
        // fails.
        root.requireViewById<android.view.View>(R.id.edit_couleur).let { (it.parent as ViewGroup).removeView(it) }
        val e = assertThrows(NullPointerException::class.java) { FragmentEditProduitBinding.bind(root) }
        assertEquals("Missing required view with ID: com.example.appsalon:id/edit_couleur", e.message)
    }
}
