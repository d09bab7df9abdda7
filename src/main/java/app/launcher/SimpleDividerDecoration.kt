/*
 * Draws a thin line below each RecyclerView row with a Paint. getItemOffsets leaves a gap of the
 * stroke width under every row, except the last one when skipLast is set. onDraw fades each line
 * with its row's alpha and follows the row's translation, so lines move with animated rows.
 */
package app.launcher

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.mail.uolhost.R

class SimpleDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val paint: Paint = Paint()
    private var skipLast: Boolean = false
    private val defaultAlpha: Int

    override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
    ) {
        val lp = view.layoutParams as RecyclerView.LayoutParams
        val position = lp.viewLayoutPosition
        if (skipLast && position == state.itemCount - 1) {
            outRect.setEmpty()
        } else {
            val strokeWidth = paint.strokeWidth
            // Sets only the bottom, so with the 1-pixel stroke each row gets a 1-pixel gap below
            // it.
            outRect[0, 0, 0] = strokeWidth.toInt()
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val strokeWidth = paint.strokeWidth
        // Offsetting by half the stroke centres the line in that gap: a child bottom of 100 gives
        // y 100.5.
        val offset = strokeWidth / 2f
        val skip = if (skipLast) 1f else 0f
        for (i in 0 until state.itemCount - skip.toInt()) {
            val child = parent.getChildAt(i) ?: continue
            // defaultAlpha is the divider colour's alpha. A child at alpha 0.5 with defaultAlpha
            // 255 draws at 127.
            paint.alpha = (child.alpha * defaultAlpha).toInt()
            val y = child.bottom + offset + child.translationY
            val left = child.left + child.translationX
            val right = child.right + child.translationX
            canvas.drawLine(left, y, right, y, paint)
        }
    }

    fun setSkipLast(skipLast: Boolean) {
        this.skipLast = skipLast
    }

    init {
        paint.color = ContextCompat.getColor(context, R.color.colorDivider)
        paint.strokeWidth = 1f
        defaultAlpha = paint.alpha
    }
}
