/*
 * Helpers that build and adjust java.util.Calendar instances in the default or a configured time
 * zone. calendarOf is the base factory: toCalendar builds on it and can truncate to midnight, and
 * withDateFrom merges one calendar's day with another date's time of day. Time zone errors are
 * logged and ignored, so the default zone stays in use.
 */
package app.util

import app.logging.AppLogger
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

fun calendarOf(
    calendarConfig: CalendarConfig? = null,
    date: Date? = null
): Calendar {
    val calendar = Calendar.getInstance()
    // The date and the zone are applied only when a config is given, so calendarOf(null, someDate)
    // returns the current time, not someDate.
    calendarConfig?.let {
        if (date != null) calendar.time = date
        // The instant is set before the zone, so the instant is kept and only the field values are
        // recomputed in the configured zone.
        runCatching { calendar.timeZone = TimeZone.getTimeZone(calendarConfig.timezone) }
            .onFailure { AppLogger.error("calendarOf", "Error to get timezone ${calendarConfig.timezone}", it) }
    }
    return calendar
}

/**
 * Takes the time of day from date and the year, month and day from the receiver. For example, a
 * receiver on day D and a date at 10:30 give day D at 10:30, in the default zone.
 */
fun Calendar.withDateFrom(date: Date): Calendar {
    val nextDate = date.toCalendar()
    nextDate.set(Calendar.YEAR, get(Calendar.YEAR))
    nextDate.set(Calendar.MONTH, get(Calendar.MONTH))
    nextDate.set(Calendar.DAY_OF_MONTH, get(Calendar.DAY_OF_MONTH))
    return nextDate
}

fun Date?.toCalendar(onlyDate: Boolean = false): Calendar {
    return calendarOf().apply {
        if (this@toCalendar != null) time = this@toCalendar
        // HOUR is the 12-hour field, so AM_PM must also be set to AM to land on midnight rather
        // than noon.
        if (onlyDate) {
            set(Calendar.HOUR, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            set(Calendar.AM_PM, Calendar.AM)
        }
    }
}
