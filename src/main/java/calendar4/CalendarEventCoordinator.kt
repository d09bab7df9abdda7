/*
 * Holds an event's drawn bounds as float coordinates, converts them to an integer Rect, and
 * compares them by value.
 */
package calendar4

import android.graphics.Rect

class CalendarEventCoordinator(
    val startX: Float,
    val endX: Float,
    val startY: Float,
    val endY: Float,
) {
    /**
     * toInt truncates toward zero, so a startX of 10.9 becomes left 10 and -0.5 becomes 0. The
     * arguments follow Rect's left, top, right, bottom order.
     */
    fun toRect(): Rect {
        return Rect(
            startX.toInt(),
            startY.toInt(),
            endX.toInt(),
            endY.toInt()
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CalendarEventCoordinator) return false

        // compareTo treats NaN as equal to itself, which matches the Float.hashCode values
        // combined below.
        if (startX.compareTo(other.startX) != 0) return false
        if (endX.compareTo(other.endX) != 0) return false
        if (startY.compareTo(other.startY) != 0) return false
        if (endY.compareTo(other.endY) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = startX.hashCode()
        result = 31 * result + endX.hashCode()
        result = 31 * result + startY.hashCode()
        result = 31 * result + endY.hashCode()
        return result
    }

    override fun toString(): String = "CalendarEventCoordinator(startX=$startX, endX=$endX, startY=$startY, endY=$endY)"
 }
