/*
 * Draws a drawable divider below RecyclerView rows, and the canDraw predicate picks by adapter
 * view type which rows get one. getItemOffsets reserves the base class's divider space or none at
 * all. onDraw paints the drawable along the bottom of each qualifying child. The drawable is
 * loaded from dividerResId during init.
 */
package app.launcher

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class DrawableDividerDecoration(
        context: Context,
        @param:DrawableRes private val dividerResId: Int,
        private val canDraw: (Int?) -> Boolean
) : DividerItemDecoration(context, DividerItemDecoration.VERTICAL) {
    private val bounds = Rect()
    private var skipLast: Boolean = false

    override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // The adapter position can be -1 for a view being removed, or past the current count while
        // changes are pending; canDraw then receives null.
        val isWithinBounds = position < (parent.adapter?.itemCount ?: 0) && position >= 0
        val viewType = if (isWithinBounds) parent.adapter?.getItemViewType(position) else null
        // An empty rect removes the row's gap entirely, so a row rejected by canDraw sits flush
        // against the next.
        if (skipLast && position == state.itemCount - 1 || !canDraw(viewType)) {
            outRect.setEmpty()
        } else {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }

    override fun onDraw(
            canvas: Canvas,
            parent: RecyclerView,
            state: RecyclerView.State
    ) {
        val drawable = this.drawable ?: return
        val skip = if (skipLast) 1 else 0
        // When the list clips to padding, the canvas is clipped too and dividers span only the
        // padded width; otherwise they span the full width.
        val (left, right) = if (parent.clipToPadding) {
            canvas.clipRect(
                    parent.paddingLeft,
                    parent.paddingTop,
                    parent.width - parent.paddingRight,
                    parent.height - parent.paddingBottom
            )
            parent.paddingLeft to (parent.width - parent.paddingRight)
        } else 0 to parent.width
        val lastChildInLayout = parent.childCount - skip
        for (i in 0 until lastChildInLayout) {
            val child = parent.getChildAt(i) ?: continue
            val position = parent.getChildAdapterPosition(child)
            val isWithinBounds = position < (parent.adapter?.itemCount ?: 0) && position >= 0
            val viewType = if (isWithinBounds) parent.adapter?.getItemViewType(position) else null
            // Unlike getItemOffsets, a row with no valid adapter position is skipped here rather
            // than passed to canDraw as null.
            if (viewType != null && canDraw(viewType)) {
                parent.getDecoratedBoundsWithMargins(child, bounds)
                // The divider sits on the decorated bottom, shifted by the child's translation.
                // For example, bounds.bottom 200 and translationY 10.4 give bottom 210, and a
                // 2-pixel-high drawable gives top 208.
                val bottom = bounds.bottom + child.translationY.roundToInt()
                val top = bottom - drawable.intrinsicHeight
                drawable.setBounds(left, top, right, bottom)
                drawable.draw(canvas)
            }
        }
    }

    init {
        // If the resource does not resolve, setDrawable is skipped and the base class keeps its
        // own drawable.
        ContextCompat.getDrawable(context, dividerResId)?.let {
            setDrawable(it)
        }
    }
}
