/*
 * Converts a Date to fractional hours in the default time zone, so 14:30 gives 14.5.
 */
package app.time

import java.util.Calendar
import java.util.Date

fun Date.toDecimalHour(): Float {
    Calendar.getInstance().apply {
        this.time = this@toDecimalHour
    }.run {
        return this.get(Calendar.HOUR_OF_DAY) + this.get(Calendar.MINUTE) / 60F
    }
}
