/*
 * Shows one product read from the local database, falling back to SessionManager's cached JSON
 * when the database lacks it. The fragment arguments hold both the current produitId and the
 * grid's ordered ids. A horizontal swipe picks the neighbouring id, writes it back into the
 * arguments and redraws through show, while the menu item opens the edit screen with the current
 * id. show runs in the view's lifecycle scope, so it is cancelled with the view, and it draws only
 * if the binding still exists after its lookups.
 */
package com.example.appsalon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import coil.load
import com.example.appsalon.data.SessionManager
import com.example.appsalon.databinding.FragmentProductDetailBinding
import java.io.File
import kotlinx.coroutines.launch

/** One product; a horizontal swipe moves through the grid's order, the menu opens the edit screen. */
class ProductDetailFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. binding throws when read outside that
     * span, so the coroutine in show reads _binding instead.
     */
    private var _binding: FragmentProductDetailBinding? = null
    private val binding get() = _binding!!
    /**
     * The id on screen. Swipes change it, and the edit action sends whichever id it holds at that
     * moment.
     */
    private var produitId = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentProductDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        produitId = args.getString("produitId").orEmpty()
        val orderedIds = args.getStringArray("orderedProduitIds").orEmpty()
        // indexOf gives -1 for an id missing from the list, so a step of 1 from it lands on the
        // first id. A step past either end gives null from getOrNull, and the product stays.
        binding.productDetailScroll.onHorizontalSwipe = { step ->
            orderedIds.getOrNull(orderedIds.indexOf(produitId) + step)?.let {
                produitId = it
                // Kept in the arguments, so that coming back from the edit screen shows this product.
                args.putString("produitId", it)
                show()
            }
        }
        // Tied to viewLifecycleOwner, so the item is removed with the view and not added twice
        // after coming back.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menu.add(Menu.NONE, R.id.menu_edit_produit, Menu.NONE, "Modifier")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning false leaves other menu items to other providers.
                if (menuItem.itemId != R.id.menu_edit_produit) return false
                findNavController().navigate(
                    R.id.action_ProductDetailFragment_to_EditProduitFragment,
                    bundleOf("produitId" to produitId),
                )
                return true
            }
        }, viewLifecycleOwner)
        show()
    }

    private fun show() {
        viewLifecycleOwner.lifecycleScope.launch {
            val app = requireContext().applicationContext as AppSalonApplication
            // Tries the database row id, then the Airtable id, then the prefs cache, so a product
            // present only in the cache still shows.
            val p = app.localDataRepository.getProduitById(produitId)
                ?: SessionManager(requireContext()).findProduitByIdInCache(produitId)
            // The view may have been destroyed while the lookups were suspended.
            val b = _binding ?: return@launch
            if (p == null) {
                b.textProductName.text = "Produit introuvable"
                return@launch
            }
            b.textProductName.text = p.nom
            b.textProductReference.text = "Référence : ${p.reference}"
            // trim drops the trailing space when devise is blank: "Prix : 12 " becomes "Prix :
            // 12".
            b.textProductPrice.text = "Prix : ${p.prixUsdValue} ${p.devise}".trim()
            b.textProductMoq.text = "MOQ : ${p.moq}"
            b.textProductQpc.text = "Qté par carton : ${p.qteParCarton}"
            // A note of zero or below shows "—"; a note of 4 with coupDeCoeur shows "Note : 4  ♥".
            b.textProductNote.text = "Note : ${if (p.note > 0) p.note else "—"}" + if (p.coupDeCoeur) "  ♥" else ""
            b.textProductSupplier.text = "Fournisseur : ${p.fournisseur.ifBlank { "—" }}"
            // Only non-blank fields get a line; when all are blank the text is empty.
            b.textProductMore.text = listOf(
                "Matière" to p.matiere,
                "Couleur" to p.couleur,
                "Dimension" to p.dimension,
                "Notes" to p.notes,
            ).filter { it.second.isNotBlank() }.joinToString("\n") { "${it.first} : ${it.second}" }
            // Only the local file is loaded; with no path, the placeholder is set directly without
            // a load.
            if (p.pendingPhotoLocalPath.isNotBlank()) {
                b.imageProductPhoto.load(File(p.pendingPhotoLocalPath)) { placeholder(R.drawable.photo_grid_placeholder) }
            } else {
                b.imageProductPhoto.setImageResource(R.drawable.photo_grid_placeholder)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
