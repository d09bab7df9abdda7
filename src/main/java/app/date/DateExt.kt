package app.date

import java.util.Calendar
import java.util.Date

/** Start of this date's day in the default time zone. */
fun Date.getResetDate(): Date = Calendar.getInstance().apply {
    time = this@getResetDate
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}.time

/** Index of this date's local day, so consecutive days differ by one. */
fun Date.toDayNumber(): Int {
    val calendar = Calendar.getInstance().apply { time = this@toDayNumber }
    val offset = calendar[Calendar.ZONE_OFFSET] + calendar[Calendar.DST_OFFSET]
    return Math.floorDiv(time + offset, 86_400_000L).toInt()
}
