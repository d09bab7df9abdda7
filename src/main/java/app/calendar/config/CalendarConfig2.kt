package app.calendar.config

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import calendarres.DimenRes
import java.util.Locale

/**
 * Draws the hour column and the grid lines of the day and week views. One hour is as tall as an
 * event line of MultiDayEventLayout (text height plus padding), so the grid lines match the
 * events laid out over them.
 */
class CalendarConfig2(
    context: Context,
    headerColorRes: Int,
    headerHeightDimen: Int,
    dayColorRes: Int,
    dayTextSizeDimen: Int,
    eventTextSizeDimen: Int,
    private val hours: Int = 24
) {
    private val hourHeight = context.resources.getDimension(DimenRes.textHeight) +
            context.resources.getDimension(DimenRes.textPadding)
    val headerHeight = context.resources.getDimension(headerHeightDimen)
    val eventTextSize = context.resources.getDimension(eventTextSizeDimen)

    private val linePaint = Paint().apply {
        color = ContextCompat.getColor(context, headerColorRes)
        strokeWidth = 1f
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, dayColorRes)
        textSize = context.resources.getDimension(dayTextSizeDimen)
    }

    fun totalHeight(): Float = hourHeight * hours

    /** Top of the given hour, in pixels. */
    fun offsetOf(index: Int): Int = (hourHeight * index).toInt()

    fun scrollPositionFor(index: Int): Int = offsetOf(index)

    /** Hour shown at the given scroll position. */
    fun hourAt(scrollY: Int): Int = (scrollY / hourHeight).toInt().coerceIn(0, hours - 1)

    /** Labels "HH:00" at the top of every hour. */
    fun drawHours(canvas: Canvas) {
        for (hour in 0 until hours) {
            val y = hourHeight * hour - textPaint.ascent()
            canvas.drawText(String.format(Locale.ROOT, "%02d:00", hour), 0f, y, textPaint)
        }
    }

    /** One horizontal line per hour across the canvas. */
    fun drawGrid(canvas: Canvas) {
        for (hour in 0..hours) {
            val y = hourHeight * hour
            canvas.drawLine(0f, y, canvas.width.toFloat(), y, linePaint)
        }
    }

    /** The hour lines and the day's left border. */
    fun drawEventGrid(canvas: Canvas) {
        drawGrid(canvas)
        canvas.drawLine(0f, 0f, 0f, totalHeight(), linePaint)
    }

    /** The left border and the bottom line of the all-day area. */
    fun drawAllDayGrid(canvas: Canvas) {
        val height = canvas.height.toFloat()
        canvas.drawLine(0f, 0f, 0f, height, linePaint)
        canvas.drawLine(0f, height - 1, canvas.width.toFloat(), height - 1, linePaint)
    }
}
