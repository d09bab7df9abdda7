/*
 * Paints the hour labels by passing the canvas to a drawer created once from the context. It takes
 * its height from the same drawer's total, like the grid view that builds its drawer in the same
 * way.
 */
package br.com.obnelia.appmail.weekview.customview.hour

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import app.time.createConfig

class HourView(context: Context, attributeSet: AttributeSet): View(context, attributeSet) {
    private val hourDrawer = createConfig(context)

    override fun onDraw(canvas: Canvas) {
        hourDrawer.drawHours(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val requiredWidth = paddingLeft + paddingRight + suggestedMinimumWidth
        // The float total is truncated to an Int. For example, 1440.7 becomes 1440 before
        // resolveSizeAndState fits it to the parent's spec.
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
