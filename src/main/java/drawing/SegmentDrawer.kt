package drawing

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

/**
 * Draws the stories progress bar: the canvas width split into count rounded segments separated by
 * spacing, filled from the left up to progress (0..1 of all segments; the last one partly).
 */
object SegmentDrawer {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val rect = RectF()

    fun drawSegments(
        canvas: Canvas,
        progress: Float,
        color: Int,
        height: Int,
        count: Int,
        spacing: Float,
        radius: Float
    ) {
        if (count <= 0 || progress <= 0f) return
        paint.color = color
        val segmentWidth = (canvas.width - spacing * (count - 1)) / count
        val filled = progress.coerceIn(0f, 1f) * count
        for (i in 0 until count) {
            val part = (filled - i).coerceIn(0f, 1f)
            if (part <= 0f) break
            val left = i * (segmentWidth + spacing)
            rect.set(left, 0f, left + segmentWidth * part, height.toFloat())
            canvas.drawRoundRect(rect, radius, radius, paint)
        }
    }
}
