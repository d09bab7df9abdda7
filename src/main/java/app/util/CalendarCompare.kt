/*
 * Field-by-field calendar comparisons that chain from the smallest field up. A day match also
 * needs the month and year to match, and a month match needs the year.
 */
package app.util

import java.util.Calendar
import java.util.GregorianCalendar

fun GregorianCalendar.isSameDay(cal: GregorianCalendar): Boolean {
    return (cal[Calendar.DAY_OF_MONTH] == this[Calendar.DAY_OF_MONTH]
            && isSameMonth(cal))
}

fun GregorianCalendar.isSameMonth(cal: GregorianCalendar): Boolean {
    return (cal[Calendar.MONTH]
            == this[Calendar.MONTH]
            && isSameYear(cal))
}

fun GregorianCalendar.isSameYear(cal: GregorianCalendar): Boolean {
    return cal[Calendar.YEAR] == this[Calendar.YEAR]
}
