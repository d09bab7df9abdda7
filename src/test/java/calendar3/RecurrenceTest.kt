/*
 * Builds one-hour events with a rule and asks RecurringEventChecker.occursOn about noon of each
 * day of March 2025. It compares the days accepted with the expected list, and a few checks probe
 * single days in other months and years. Probing at noon keeps each check away from the day's
 * edges.
 */
package calendar3

import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.calendar.CalendarFrequency
import br.com.obnelia.appmail.model.calendar.CalendarRule
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar
import java.util.Date

/**
 * Which days a recurring event occurs on (RecurringEventChecker, used by the agenda, the grids and
 * the alarm). Weekday values count 0 (Sunday) to 6.
 */
class RecurrenceTest {

    private val checker = RecurringEventChecker()

    /**
     * month is 1-based here and converted for Calendar. clear() zeroes the minutes, seconds and
     * milliseconds.
     */
    private fun day(year: Int, month: Int, dayOfMonth: Int, hour: Int = 0): Date =
        Calendar.getInstance().apply {
            clear()
            set(year, month - 1, dayOfMonth, hour, 0)
        }.time

    private fun event(start: Date, rule: CalendarRule?, allDay: Boolean = false) = CalendarEvent(
        uid = "uid", name = "Reunião", dateStart = start, dateEnd = Date(start.time + 3_600_000),
        allDay = allDay, description = "", rawDescription = "", attendees = emptyList(), rule = rule,
        meeting = false, owner = true, organizer = null, reminder = null
    )

    /** The days of March 2025 (1st = Saturday) on which the event occurs. */
    private fun daysInMarch(event: CalendarEvent): List<Int> =
        (1..31).filter { checker.occursOn(event, day(2025, 3, it, 12)) }

    @Test
    fun dailyOnEveryWeekdayAndWorkingDays() {
        val start = day(2025, 3, 3, 9) // Monday
        val everyDay = event(start, CalendarRule(CalendarFrequency.DAILY, (0..6).toMutableSet()))
        // Every weekday is chosen, yet 1 and 2 March fall before the start and are left out.
        assertEquals((3..31).toList(), daysInMarch(everyDay))

        val workingDays = event(start, CalendarRule(CalendarFrequency.DAILY, mutableSetOf(1, 2, 3, 4, 5)))
        assertEquals(listOf(3, 4, 5, 6, 7, 10, 11, 12, 13, 14, 17, 18, 19, 20, 21, 24, 25, 26, 27, 28, 31),
            daysInMarch(workingDays))
    }

    @Test
    fun weeklyOnChosenDaysKeepsTheStartWeekday() {
        // Starts Monday 3 March; Wednesday and Friday chosen.
        val weekly = event(day(2025, 3, 3, 9), CalendarRule(CalendarFrequency.WEEKLY, mutableSetOf(3, 5)))
        // Mondays 3, 10, 17, 24 and 31 come from the start weekday and are added to the chosen
        // Wednesdays and Fridays.
        assertEquals(listOf(3, 5, 7, 10, 12, 14, 17, 19, 21, 24, 26, 28, 31), daysInMarch(weekly))
    }

    @Test
    fun monthlyAndYearlyRepeatTheStartDay() {
        val monthly = event(day(2025, 1, 15, 9), CalendarRule(CalendarFrequency.MONTHLY, mutableSetOf(15)))
        // The rule value and the start day are both 15. The July checks below show that a day of
        // the month other than 15 does not match.
        assertEquals(listOf(15), daysInMarch(monthly))
        assertEquals(true, checker.occursOn(monthly, day(2025, 7, 15, 12)))
        assertEquals(false, checker.occursOn(monthly, day(2025, 7, 16, 12)))

        // 20 March 2024 is day 80 of a leap year; in 2025 day 80 is 21 March.
        val yearly = event(day(2024, 3, 20, 9), CalendarRule(CalendarFrequency.YEARLY, mutableSetOf(80)))
        // 2026 is not a leap year either: 31 + 28 + 21 = 80, so day 80 is 21 March.
        assertEquals(true, checker.occursOn(yearly, day(2026, 3, 21, 12)))
        assertEquals(listOf(21), daysInMarch(yearly))
    }

    @Test
    fun endDateAndExcludedDatesBoundTheSeries() {
        val rule = CalendarRule(
            CalendarFrequency.DAILY, (0..6).toMutableSet(),
            end = day(2025, 3, 10, 18),
            excludedDates = mutableListOf(day(2025, 3, 6))
        )
        val series = event(day(2025, 3, 4, 9), rule)
        // The 4th is the start. The 6th is excluded even though the exclusion sits at midnight and
        // the probe at noon. The 10th counts because its noon comes before the 18:00 end.
        assertEquals(listOf(4, 5, 7, 8, 9, 10), daysInMarch(series))
    }

    @Test
    fun singleEventsOccurOnTheirDaysOnly() {
        val meeting = event(day(2025, 3, 12, 9), null)
        assertEquals(listOf(12), daysInMarch(meeting))

        // An all-day event's end is exclusive: 12 to 14 covers the 12th and 13th.
        val trip = event(day(2025, 3, 12), null, allDay = true)
            .copy(dateEnd = day(2025, 3, 14))
        assertEquals(listOf(12, 13), daysInMarch(trip))
    }
}
