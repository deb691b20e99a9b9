/*
 * Shows products that have a photo in a paged staggered grid, either all of them or only those of
 * the supplier passed as the "fournisseurId" argument. Pages of PAGE_SIZE rows come from the
 * application's localDataRepository through fetchPhotoPage. loadInitial fills the list, and the
 * scroll listener calls loadMore as the user nears the end. The shared fields offset, loading and
 * hasMore keep these loads sequential and stop them after a short page. Tapping a product opens
 * the detail screen with the ids in grid order.
 */
package com.example.appsalon

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.example.appsalon.data.ProduitLite
import com.example.appsalon.databinding.FragmentProductPhotosBinding
import kotlinx.coroutines.launch

class ProductPhotosFragment : Fragment() {

    private var _binding: FragmentProductPhotosBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    private lateinit var adapter: ProductPhotoGridAdapter
    private var filterFournisseurId: String? = null
    /**
     * Count of products loaded so far, used as the offset of the next page.
     */
    private var offset = 0
    /**
     * Set while a fetch runs so scroll events cannot start a second, overlapping load.
     */
    private var loading = false
    private var hasMore = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProductPhotosBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A blank or whitespace-only argument counts as no filter.
        filterFournisseurId = arguments?.getString("fournisseurId")?.trim()?.takeIf { it.isNotEmpty() }
        if (filterFournisseurId != null) {
            binding.textProductPhotosEmpty.setText(R.string.product_photos_empty_fournisseur)
        }
        val app = requireContext().applicationContext as AppSalonApplication
        // The span count is never below 1, so the layout manager and spacing decoration always get
        // a valid column count.
        val span = resources.getInteger(R.integer.product_photo_grid_span).coerceAtLeast(1)
        // 8dp in pixels, e.g. 16 px at density 2.0.
        val spacing = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            resources.displayMetrics
        ).toInt()

        adapter = ProductPhotoGridAdapter(
            scope = viewLifecycleOwner.lifecycleScope,
            app = app,
            spanCount = span,
            onProductClick = { product, orderedProductIds ->
                findNavController().navigate(
                    R.id.action_ProductPhotosFragment_to_ProductDetailFragment,
                    Bundle().apply {
                        putString("produitId", product.id)
                        putStringArray("orderedProduitIds", orderedProductIds.toTypedArray())
                    }
                )
            }
        )

        val lm = StaggeredGridLayoutManager(span, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerProductPhotos.layoutManager = lm
        binding.recyclerProductPhotos.adapter = adapter
        binding.recyclerProductPhotos.setHasFixedSize(true)
        binding.recyclerProductPhotos.itemAnimator = null
        binding.recyclerProductPhotos.addItemDecoration(
            StaggeredGridSpacingDecoration(span, spacing)
        )
        binding.recyclerProductPhotos.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger paging.
                if (dy <= 0) return
                val lastVisible = findLastVisiblePosition(lm)
                if (lastVisible == RecyclerView.NO_POSITION) return
                // The loading footer is not a product, so it is left out. With 60 products plus
                // the footer, itemCount is 61, total is 60 and the threshold is 54, so loadMore
                // starts once position 54 is visible.
                val total = adapter.itemCount - (if (adapter.showLoadingFooter) 1 else 0)
                if (total <= 0) return
                val threshold = total - 6
                if (lastVisible >= threshold) loadMore(app)
            }
        })

        loadInitial(app)
    }

    override fun onResume() {
        super.onResume()
        // The title changes only in supplier mode, and stays as it is if the supplier is not
        // found.
        val fid = filterFournisseurId ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            val app = requireContext().applicationContext as AppSalonApplication
            val f = app.localDataRepository.getFournisseurById(fid) ?: return@launch
            (activity as? AppCompatActivity)?.supportActionBar?.title =
                getString(R.string.product_photos_title_fournisseur, f.nom)
        }
    }

    /** Plus grande position dernier item visible (position absolue via findLast*), ou NO_POSITION. */
    private fun findLastVisiblePosition(lm: StaggeredGridLayoutManager): Int {
        // A staggered layout reports one last-visible position per span, so the largest one is the
        // furthest item; spans with nothing visible report NO_POSITION.
        val counts = IntArray(lm.spanCount)
        lm.findLastVisibleItemPositions(counts)
        return counts.maxOrNull() ?: RecyclerView.NO_POSITION
    }

    private fun loadInitial(app: AppSalonApplication) {
        if (loading) return
        loading = true
        // A fresh load restarts paging from zero whatever earlier pages set.
        hasMore = true
        offset = 0
        adapter.setLoadingFooter(true)
        binding.textProductPhotosEmpty.visibility = View.GONE
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val page = fetchPhotoPage(app, 0)
                adapter.setLoadingFooter(false)
                adapter.setItems(page)
                // offset becomes the page size, e.g. 30. A page of 12 sets hasMore to false, while
                // exactly 30 rows still allow one more fetch, which may come back empty.
                offset = page.size
                hasMore = page.size >= PAGE_SIZE
                if (page.isEmpty()) {
                    binding.textProductPhotosEmpty.visibility = View.VISIBLE
                }
            } finally {
                // Cleared in finally so an exception or cancellation does not leave the guard
                // stuck on.
                loading = false
            }
        }
    }

    private fun loadMore(app: AppSalonApplication) {
        // Nothing happens while a load is running or after a short page has ended the list.
        if (loading || !hasMore) return
        loading = true
        adapter.setLoadingFooter(true)
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val page = fetchPhotoPage(app, offset)
                adapter.setLoadingFooter(false)
                adapter.append(page)
                offset += page.size
                hasMore = page.size >= PAGE_SIZE
            } finally {
                loading = false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold the destroyed view hierarchy.
        _binding = null
    }

    private suspend fun fetchPhotoPage(
        app: AppSalonApplication,
        pageOffset: Int
    ): List<ProduitLite> {
        // With a supplier filter the per-supplier query is used; otherwise all products with a
        // photo are paged.
        return filterFournisseurId?.let { fid ->
            app.localDataRepository.getProduitsWithPhotoPageForFournisseur(
                fid,
                pageOffset,
                PAGE_SIZE
            )
        } ?: app.localDataRepository.getProduitsWithPhotoPage(pageOffset, PAGE_SIZE)
    }

    companion object {
        /**
         * A page of fewer rows than this ends paging.
         */
        private const val PAGE_SIZE = 30
    }
}
