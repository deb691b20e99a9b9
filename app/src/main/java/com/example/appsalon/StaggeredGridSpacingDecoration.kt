/*
 * Sets per-item offsets so a staggered grid's gaps come out even. Each column gives up a share of
 * the gap in proportion to its index.
 */
package com.example.appsalon

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/** Equal gaps of [spacingPx] between the columns of a staggered grid, between its rows and at its edges. */
class StaggeredGridSpacingDecoration(private val spanCount: Int, private val spacingPx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lp = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams
        // Full-span items and views outside a staggered grid get side gaps and a bottom gap, but
        // no top gap.
        if (lp == null || lp.isFullSpan) {
            outRect.set(spacingPx, 0, spacingPx, spacingPx)
            return
        }
        // A negative span index, when no span is assigned yet, counts as the first column.
        val column = lp.spanIndex.coerceAtLeast(0)
        // Decided by adapter position only: the first spanCount items get the top gap.
        val top = if (parent.getChildAdapterPosition(view) < spanCount) spacingPx else 0
        // With spanCount 2 and spacing 16, column 0 gets left 16 and right 8, and column 1 gets
        // left 8 and right 16. The middle gap is 8 + 8 = 16. Integer division can leave a pixel
        // off when spacing is not a multiple of spanCount.
        outRect.set(spacingPx - column * spacingPx / spanCount, top, (column + 1) * spacingPx / spanCount, spacingPx)
    }
}
