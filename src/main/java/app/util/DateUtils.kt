/*
 * Date helpers that read calendar fields in the default zone and format or compare dates with a
 * fixed pt-BR locale.
 */
package app.util

import app.date.getResetDate
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val PORTUGUESE_BRAZIL = Locale("pt", "BR")

/**
 * Builds a calendar in the default time zone, so fields near midnight depend on the device zone.
 */
fun Date.getCalendarField(field: Int): Int {
    val calendar = calendarOf()
    calendar.time = this
    return calendar.get(field)
}

fun getLocale(): Locale {
    return PORTUGUESE_BRAZIL
}

fun Date.formatMonthYear(): String {
    return SimpleDateFormat("MMMM 'de' yyyy", PORTUGUESE_BRAZIL).format(this)
}

fun Date.formatWeekdayShort(): String {
    return SimpleDateFormat("EEE", PORTUGUESE_BRAZIL).format(this)
}

/**
 * A null other is never the same day. Otherwise both dates are reduced through getResetDate and
 * compared for equality.
 */
fun Date.isSameDay(other: Date?): Boolean {
    return other != null && getResetDate() == other.getResetDate()
}

/**
 * Compares the formatted four-digit years as strings, in the default time zone.
 */
fun Date.isSameYear(date: Date): Boolean {
    val format: DateFormat = SimpleDateFormat("yyyy", PORTUGUESE_BRAZIL)
    return format.format(this) == format.format(date)
}
