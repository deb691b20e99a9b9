/*
 * Watches every touch that passes through the scroll view and, on release, reports a mostly
 * horizontal drag to onHorizontalSwipe. It stores the press point on ACTION_DOWN and compares it
 * with the release point on ACTION_UP. The event is always handed on, so vertical scrolling keeps
 * working.
 */
package com.example.appsalon.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

/** A NestedScrollView that reports a horizontal swipe: +1 towards the left (next), -1 towards the right. */
class SwipeNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : NestedScrollView(context, attrs) {

    var onHorizontalSwipe: ((Int) -> Unit)? = null
    /**
     * 80 density-independent pixels converted to pixels; at density 2 a swipe must cover at least
     * 160 px.
     */
    private val minDistancePx = 80 * resources.displayMetrics.density
    private var downX = 0f
    private var downY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Only the press point is stored; MOVE and CANCEL events are ignored, so a
                // canceled gesture keeps the old press point until the next DOWN.
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_UP -> {
                val dx = ev.x - downX
                // The horizontal travel must reach the threshold and be more than twice the
                // vertical travel. In GridTest the press is at (600, 100) and the release at (100,
                // 110), so dx = -500 and dy = 10; 500 > 20, and the callback gets 1.
                if (abs(dx) >= minDistancePx && abs(dx) > 2 * abs(ev.y - downY)) {
                    onHorizontalSwipe?.invoke(if (dx < 0) 1 else -1)
                }
            }
        }
        // The swipe check never consumes the event, so the scroll view and its children still get
        // the whole gesture.
        return super.dispatchTouchEvent(ev)
    }
}
