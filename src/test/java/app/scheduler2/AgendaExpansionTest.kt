/*
 * Runs CalendarScheduler, backed by RecurringEventChecker, over short date ranges and turns the
 * resulting ScheduleItem rows into short strings for comparison. filterEvents is expected to give
 * each day a month-section row when the day is the 1st, then that day's events, or an empty row
 * when none match. A non-null search text keeps only events whose names contain it, ignoring case.
 * expandEvents with includeEmpty false leaves empty days out.
 */
package app.scheduler2

import app.scheduler2.ScheduleItem.ScheduleItemType.SCHEDULER_EMPTY_EVENT
import app.scheduler2.ScheduleItem.ScheduleItemType.SCHEDULER_EVENT
import app.scheduler2.ScheduleItem.ScheduleItemType.SCHEDULER_MONTH_SECTION
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.calendar.CalendarFrequency
import br.com.obnelia.appmail.model.calendar.CalendarRule
import calendar3.RecurringEventChecker
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar
import java.util.Date

/** The agenda's rows: a month header on each 1st, the day's events or an empty-day row, search. */
class AgendaExpansionTest {

    /**
     * Typed as the EventScheduler interface, so the tests use only members of that interface.
     */
    private val scheduler: EventScheduler = CalendarScheduler(RecurringEventChecker())

    /**
     * clear() first zeroes every field, so the current seconds and milliseconds do not leak in;
     * month is given 1-based and shifted to Calendar's 0-based month.
     */
    private fun day(month: Int, dayOfMonth: Int, hour: Int = 0): Date = Calendar.getInstance().apply {
        clear()
        set(2025, month - 1, dayOfMonth, hour, 0)
    }.time

    /**
     * Each event lasts one hour from its start and uses its name as uid.
     */
    private fun event(name: String, start: Date, rule: CalendarRule? = null) = CalendarEvent(
        uid = name, name = name, dateStart = start, dateEnd = Date(start.time + 3_600_000), allDay = false,
        description = "", rawDescription = "", attendees = emptyList(), rule = rule, meeting = false,
        owner = true, organizer = null, reminder = null
    )

    /**
     * A row is described by its item type and day of month; any other type falls back to the enum
     * name, so an unexpected row shows up in the failure message.
     */
    private fun List<ScheduleItem>.describe() = map {
        val dayOfMonth = it.date!!.toCalendarDay()
        when (it.itemType) {
            SCHEDULER_MONTH_SECTION -> "month $dayOfMonth"
            SCHEDULER_EVENT -> "${it.event!!.name} $dayOfMonth"
            SCHEDULER_EMPTY_EVENT -> "empty $dayOfMonth"
            else -> it.itemType.name
        }
    }

    private fun Date.toCalendarDay() = Calendar.getInstance().also { it.time = this }[Calendar.DAY_OF_MONTH]

    @Test
    fun monthHeaderEventsAndEmptyDays() {
        val events = listOf(
            event("Dentista", day(3, 31, 10)),
            event("Aula", day(3, 1, 8), CalendarRule(CalendarFrequency.MONTHLY, mutableSetOf(1)))
        )
        // From day(3, 30) to day(4, 3), rows appear for days 30, 31, 1 and 2 but not 3. The 1st
        // gets its month row before its events, and Aula, which started on an earlier 1st with a
        // monthly rule for day 1, recurs there.
        val rows = scheduler.filterEvents(day(3, 30), day(4, 3), events, null)
        assertEquals(
            listOf("empty 30", "Dentista 31", "month 1", "Aula 1", "empty 2"),
            rows.describe()
        )
        // The event keeps its start time on the day it is shown.
        val aula = rows.first { it.event?.name == "Aula" }
        assertEquals(8, Calendar.getInstance().also { it.time = aula.date!! }[Calendar.HOUR_OF_DAY])
    }

    @Test
    fun searchKeepsMatchingNamesIgnoringCase() {
        val events = listOf(event("Reunião de equipe", day(5, 6, 9)), event("Almoço", day(5, 6, 12)))
        // Only the meeting matches the uppercase search, so the other event on day 6 is hidden
        // while days 5 and 7 still get empty rows.
        val rows = scheduler.filterEvents(day(5, 5), day(5, 8), events, "REUNIÃO")
        assertEquals(listOf("empty 5", "Reunião de equipe 6", "empty 7"), rows.describe())

        // Without a search and with empty days excluded, both events of day 6 remain, the earlier
        // one first.
        val withoutEmptyDays = scheduler.expandEvents(day(5, 5), day(5, 8), events, includeEmpty = false)
        assertEquals(listOf("Reunião de equipe 6", "Almoço 6"), withoutEmptyDays.describe())
    }
}
