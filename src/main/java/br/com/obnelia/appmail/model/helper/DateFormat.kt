/*
 * Turns fourteen-digit compact timestamps into calendars and renders dates as short or full
 * display text. It also converts calendars back to the compact form. Parsing adds the default
 * zone's raw and daylight offsets, and formatUolDate subtracts them, so a string written by one
 * parses back to the same wall-clock time through the other. Short text picks its pattern by
 * comparing the date with the current moment. Failures are logged and yield an empty string, or on
 * a failed parse the current time.
 */
package br.com.obnelia.appmail.model.helper

import app.logging.AppLogger
import app.util.getLocale
import app.util.isSameDay
import app.util.isSameYear
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

class DateFormat {

    /**
     * Compact pattern, year through second with no separators, shared by parsing and
     * formatUolDate.
     */
    private val dfUolFormat = SimpleDateFormat("yyyyMMddHHmmss", getLocale())
    private val dfFormattedSameDay = SimpleDateFormat("HH:mm", getLocale())
    private val dfFormattedSameYear = SimpleDateFormat("dd/MM", getLocale())
    private val dfFormattedOtherYear = SimpleDateFormat("dd/MM/yy", getLocale())
    private val dfFormattedFullDate = SimpleDateFormat("d.MMMM.yyyy HH:mm", getLocale())

    /**
     * The first matching branch wins, giving HH:mm for today, dd/MM for earlier in this year and
     * dd/MM/yy otherwise.
     */
    private fun format(calendar: GregorianCalendar): String =
        when {
            getTodayCalendar().isSameDay(calendar) -> formatSameDay(calendar)
            getTodayCalendar().isSameYear(calendar) -> formatSameYear(calendar)
            else -> formatOtherYear(calendar)
        }

    /**
     * The pattern joins day, month name and year with dots, and every dot then becomes " de ", so
     * day 5 renders as "5 de <month> de <year> HH:mm". If formatting fails, the empty string
     * passes through the replace unchanged.
     */
    private fun formatFullDate(calendar: GregorianCalendar): String {
        var formatted = ""
        try {
            formatted = dfFormattedFullDate.format(calendar.time)
        } catch (e: Exception) {
            AppLogger.instance.error("FORMAT", "could not format $calendar to $dfUolFormat", e)
        }

        try {
            formatted = formatted.replace(".", " de ")
        } catch (e: Exception) {
            AppLogger.instance.error("FORMAT", "could not format $calendar to $dfUolFormat", e)
        }
        return formatted
    }

    private fun formatSameYear(calendar: GregorianCalendar): String {
        var formatted = ""
        try {
            formatted = dfFormattedSameYear.format(calendar.time)
        } catch (e: Exception) {
            AppLogger.instance.error("FORMAT", "could not format $calendar to $dfFormattedSameYear", e)
        }
        return formatted
    }

    /**
     * A new calendar holds the current moment in the default zone, so format takes the current
     * time again for each comparison.
     */
    private fun getTodayCalendar(): GregorianCalendar {
        return GregorianCalendar()
    }

    fun formatOtherYear(cal: GregorianCalendar): String {
        var formatted = ""
        try {
            formatted = dfFormattedOtherYear.format(cal.time)
        } catch (e: Exception) {
            AppLogger.instance.error("FORMAT", "could not format $cal to $dfFormattedOtherYear", e)
        }

        return formatted
    }

    /**
     * Always gives HH:mm, whatever the date's day.
     */
    fun formatSameDay(date: Date): String {
        val calendar = GregorianCalendar()
        calendar.time = date

        return formatSameDay(calendar)
    }

    /**
     * Formatting uses the default zone, so the result shows UTC wall-clock time when cal's zone is
     * the default one. For example, noon local in UTC-3 is the instant 15:00 UTC; subtracting -3h
     * moves it to 18:00 UTC, which prints as 15:00 in UTC-3.
     */
    fun formatUolDate(cal: GregorianCalendar): String {
        val timeZone = cal.timeZone
        var formatted = ""
        try {
            // Calendar.getTime returns a new Date, so shifting utc leaves cal untouched.
            val utc = cal.time
            var offset = 0

            // Remove the zone's raw offset and, when in daylight saving time, its DST offset
            if (timeZone.inDaylightTime(cal.time)) {
                offset = timeZone.dstSavings
            }

            // The daylight test above uses the unshifted time.
            utc.time = cal.timeInMillis - cal.timeZone.rawOffset - offset
            formatted = dfUolFormat.format(utc)
        } catch (e: Exception) {
            AppLogger.instance.error("FORMAT", "could not format $cal to $dfUolFormat", e)
        }

        return formatted
    }

    fun getFullDate(uolDate: String): String {
        return formatFullDate(getGregorianCalendar(uolDate))
    }

    fun getGregorianCalendar(uolDate: String): GregorianCalendar {
        return getGregorianCalendar(uolDate, dfUolFormat)
    }

    fun getShortDate(uolDate: String): String {
        return format(getGregorianCalendar(uolDate))
    }

    /**
     * The text is parsed as wall-clock time in format's zone, then shifted by the default zone's
     * offsets. In UTC-3, "…150000" parses to 18:00 UTC, and adding -3h gives 15:00 UTC, which is
     * noon local. This is the inverse of formatUolDate.
     */
    fun getGregorianCalendar(uolDate: String, format:SimpleDateFormat): GregorianCalendar {
        val calendar = GregorianCalendar()
        val zone = TimeZone.getDefault()
        var offset = 0

        try {
            val date = format.parse(uolDate)

            // A null parse result leaves the calendar at the current time, the same result as a
            // ParseException.
            date?.let {
                // Add the default zone's DST offset when the parsed date is in daylight saving time
                if (zone.inDaylightTime(it)) {
                    offset = zone.dstSavings
                }
                calendar.timeInMillis = it.time + zone.rawOffset + offset
            }

        } catch (e: ParseException) {
            AppLogger.instance.error("FORMAT", "cannot format $calendar to $dfUolFormat", e)
        }

        return calendar
    }

    /**
     * Same relative choice as getShortDate(String), but with no zone shifting.
     */
    fun getShortDate(date: Date): String {
        val calendar = GregorianCalendar()
        calendar.time = date

        return format(calendar)
    }

    fun formatSameDay(cal: GregorianCalendar): String {
        var formatted = ""
        try {
            formatted = dfFormattedSameDay.format(cal.time)
        } catch (e: Exception) {
            AppLogger.instance.error("FORMAT", "could not format $cal to $dfFormattedSameDay", e)
        }

        return formatted
    }
}
