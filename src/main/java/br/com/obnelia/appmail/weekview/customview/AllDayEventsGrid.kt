/*
 * Draws the all-day grid through the renderer from createConfig after the layout's own onDraw, so
 * it sits over the background and under child views.
 */
package br.com.obnelia.appmail.weekview.customview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import app.time.createConfig

class AllDayEventsGrid(
    context: Context,
    attributeSet: AttributeSet,
) : ConstraintLayout(
    context, attributeSet
) {

    private val gridRenderer = createConfig(context)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        gridRenderer.drawAllDayGrid(canvas)
    }
}
