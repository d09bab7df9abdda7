package util

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Day helpers of the week, day and month views; all work in the default time zone.
 */
object DateUtils2 {

    /** Same value for every instant of one calendar day, e.g. 20250314 for 14 Mar 2025. */
    fun dayKey(date: Date): Int {
        val calendar = toCalendar(date)
        return calendar[Calendar.YEAR] * 10000 + (calendar[Calendar.MONTH] + 1) * 100 + calendar[Calendar.DAY_OF_MONTH]
    }

    fun getDayKey(date: Date): Int = dayKey(date)

    /** Start of the day of date, in milliseconds. */
    fun toReferenceTime(date: Date): Long = toCalendar(date).apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** Start of the week (Sunday) that holds date, in milliseconds. */
    fun weekStart(date: Date): Long {
        val calendar = toCalendar(Date(toReferenceTime(date)))
        calendar.add(Calendar.DAY_OF_YEAR, -(calendar[Calendar.DAY_OF_WEEK] - Calendar.SUNDAY))
        return calendar.timeInMillis
    }

    fun toCalendar(date: Date): Calendar = Calendar.getInstance().apply { time = date }
}

/** A calendar set at this date. */
val Date.weekStart: Calendar
    get() = DateUtils2.toCalendar(this)

/**
 * Whole days since the epoch to the last instant before the date's local day starts: equal for
 * every instant of one local day, and DayPagerAdapter's TimeUnit.DAYS.toMillis(days + 1) is the
 * first UTC midnight inside that local day, whichever side of UTC the time zone is.
 */
val Date.daysFromToday: Long
    get() = TimeUnit.MILLISECONDS.toDays(DateUtils2.toReferenceTime(this) - 1)

/** YEAR * 12 + MONTH (0-based), e.g. March 2025 gives 24302. */
val Date.totalMonths: Int
    get() = DateUtils2.toCalendar(this).let { it[Calendar.YEAR] * 12 + it[Calendar.MONTH] }
