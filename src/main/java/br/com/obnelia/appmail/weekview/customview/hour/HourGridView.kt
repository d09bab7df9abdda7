/*
 * Draws the grid lines through a drawer that is built from the context once, when the view is
 * constructed. The view's measured height comes from that same drawer.
 */
package br.com.obnelia.appmail.weekview.customview.hour

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import app.time.createConfig

class HourGridView(context: Context, attributeSet: AttributeSet): View(context, attributeSet) {
    private val hourDrawer = createConfig(context)

    override fun onDraw(canvas: Canvas) {
        hourDrawer.drawGrid(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val requiredWidth = paddingLeft + paddingRight + suggestedMinimumWidth
        // The drawer's float total height is truncated to whole pixels. resolveSizeAndState keeps
        // this value under an UNSPECIFIED spec and caps it under AT_MOST, also flagging the view
        // as too small. An EXACTLY spec replaces it.
        val requiredHeight = hourDrawer.totalHeight().toInt()
        val width = View.resolveSizeAndState(
            requiredWidth,
            widthMeasureSpec,
            1)
        val height = View.resolveSizeAndState(
            requiredHeight,
            heightMeasureSpec,
            0)
        setMeasuredDimension(width, height)
    }

}
