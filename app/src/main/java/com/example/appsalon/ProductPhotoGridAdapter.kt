/*
 * Feeds a staggered RecyclerView grid with product photos from an in-memory list of ProduitLite,
 * plus an optional full-width loading row at the end. setItems and append fill the list, and
 * setLoadingFooter adds or removes the trailing row at index items.size. Binding a product first
 * reads only the image's pixel bounds on the IO dispatcher to fix the cell height, then enqueues a
 * Coil request sized to one column. recycle cancels both steps whenever a holder is rebound or
 * recycled.
 */
package com.example.appsalon

import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import coil.imageLoader
import coil.request.CachePolicy
import coil.request.Disposable
import coil.request.ImageRequest
import coil.size.Dimension
import coil.util.CoilUtils
import com.example.appsalon.data.ProduitLite
import com.example.appsalon.databinding.ItemProductPhotoGridBinding
import com.example.appsalon.databinding.ItemProductPhotoGridLoadingBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Grille staggered uniquement avec [ProduitLite] : pas de lecture Room pour l’affichage.
 */
class ProductPhotoGridAdapter(
    private val scope: CoroutineScope,
    private val app: AppSalonApplication,
    private val spanCount: Int,
    private val onProductClick: (ProduitLite, List<String>) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only product rows live here; the footer is never stored, so any position below items.size is
     * a product.
     */
    private val items = mutableListOf<ProduitLite>()
    var showLoadingFooter = false
        private set

    companion object {
        private const val TYPE_PRODUCT = 0
        private const val TYPE_LOADING = 1
    }

    /**
     * Replaces the whole list and rebinds every row, with no per-item diff.
     */
    fun setItems(newItems: List<ProduitLite>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * New rows take the indices after the old end, e.g. 20 items plus 10 become positions 20..29,
     * pushing any visible footer to 30.
     */
    fun append(more: List<ProduitLite>) {
        val start = items.size
        items.addAll(more)
        notifyItemRangeInserted(start, more.size)
    }

    fun setLoadingFooter(visible: Boolean) {
        // Returning early avoids a second insert or remove notice that would not match
        // getItemCount.
        if (showLoadingFooter == visible) return
        if (visible) {
            showLoadingFooter = true
            // The flag is set before notifying so that getItemCount already counts the footer when
            // RecyclerView asks.
            notifyItemInserted(items.size)
        } else {
            // The footer's index is items.size, the slot just past the last product.
            showLoadingFooter = false
            notifyItemRemoved(items.size)
        }
    }

    /**
     * Builds a new list of ids in display order at the moment it is called, so a click sees the
     * order at that time.
     */
    fun snapshotOrderedIds(): List<String> = items.map { it.id }

    override fun getItemViewType(position: Int): Int =
        if (showLoadingFooter && position == items.size) TYPE_LOADING else TYPE_PRODUCT

    override fun getItemCount(): Int = items.size + if (showLoadingFooter) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_LOADING -> {
                val vb = ItemProductPhotoGridLoadingBinding.inflate(inflater, parent, false)
                // Full span stretches the footer across every column instead of one cell.
                vb.root.layoutParams = StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply { isFullSpan = true }
                LoadingViewHolder(vb)
            }
            else -> {
                val vb = ItemProductPhotoGridBinding.inflate(inflater, parent, false)
                ProductViewHolder(vb)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ProductViewHolder -> holder.bind(items[position])
            is LoadingViewHolder -> Unit
        }
    }

    /**
     * Stops any pending bounds read or image request, so a reused holder cannot receive the old
     * product's photo.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is ProductViewHolder) holder.recycle()
        super.onViewRecycled(holder)
    }

    class LoadingViewHolder(vb: ItemProductPhotoGridLoadingBinding) : RecyclerView.ViewHolder(vb.root)

    inner class ProductViewHolder(
        private val binding: ItemProductPhotoGridBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Both fields belong to the current bind and are cleared by recycle.
         */
        private var loadJob: Job? = null
        private var disposable: Disposable? = null

        fun bind(p: ProduitLite) {
            // Cancels work still running for the product this holder showed before.
            recycle()
            binding.root.setOnClickListener { onProductClick(p, snapshotOrderedIds()) }
            val iv = binding.imagePhoto
            iv.setImageResource(R.drawable.photo_grid_placeholder)

            val metrics = iv.context.resources.displayMetrics
            // Column width in pixels, e.g. 1080 / 2 = 540; coerceAtLeast(1) avoids division by
            // zero, and the result is clamped to 128..2048.
            val targetPx = (metrics.widthPixels / spanCount.coerceAtLeast(1)).coerceIn(128, 2048)

            loadJob = scope.launch {
                // Lecture des seules dimensions de l'image pour réserver la hauteur de la cellule.
                val (nw, nh) = withContext(Dispatchers.IO) {
                    // inJustDecodeBounds reads only the header, so no bitmap is allocated; if the
                    // stream cannot be opened or decoded, the size check falls through to null.
                    val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    try {
                        iv.context.contentResolver.openInputStream(p.imagePrincipaleUri.toUri())
                            ?.use { BitmapFactory.decodeStream(it, null, opts) }
                    } catch (_: Exception) {
                        null
                    }
                    if (opts.outWidth > 0 && opts.outHeight > 0) opts.outWidth to opts.outHeight
                    else null to null
                }
                // Height-to-width ratio, clamped so that a 1000x3000 image gives 2.35 instead of
                // 3.0; unknown sizes use 1.18, giving 540 * 1.18 = 637 px.
                val ratio = when {
                    nw != null && nh != null && nw > 0 -> (nh / nw.toFloat()).coerceIn(0.42f, 2.35f)
                    else -> 1.18f
                }

                // The height is set before the photo arrives, so the staggered layout reserves the
                // final space and does not reflow on load.
                iv.layoutParams = iv.layoutParams.apply { height = (targetPx * ratio).toInt() }

                // Width is fixed to one column and height is left undefined, so Coil scales to
                // column width; network caching is off, and the cache keys come from the URI
                // string.
                val request = ImageRequest.Builder(iv.context)
                    .data(p.imagePrincipaleUri.toUri())
                    .target(iv)
                    .diskCacheKey("pglide|${p.imagePrincipaleUri}")
                    .memoryCacheKey("pg|${p.imagePrincipaleUri}")
                    .crossfade(true)
                    .crossfade(120)
                    .placeholder(ColorDrawable(0xFFE8E8E8.toInt()))
                    .error(ColorDrawable(0xFFFFCDD2.toInt()))
                    .size(
                        // Besoin visuel réel : largeur d'une colonne.
                        Dimension.Pixels(targetPx),
                        Dimension.Undefined,
                    )
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .networkCachePolicy(CachePolicy.DISABLED)
                    .build()
                // Drops any request that is still queued before replacing it.
                disposable?.dispose()
                disposable = app.imageLoader.enqueue(request)
            }
        }

        fun recycle() {
            loadJob?.cancel()
            loadJob = null
            disposable?.dispose()
            disposable = null
            // Also disposes any Coil request attached directly to the view, then clears the image
            // so a stale photo is not shown.
            CoilUtils.dispose(binding.imagePhoto)
            binding.imagePhoto.setImageDrawable(null)
        }
    }
}
