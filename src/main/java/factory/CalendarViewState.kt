package factory

import calendar4.CalendarEvent
import java.util.Date

/** The events of the loaded list as the grids show them for one day or week. */
interface CalendarViewState {
    /** Events occurring on the day of dateRef. */
    fun getDayItems(dateRef: Date): List<CalendarEvent>
    /** All-day events of the 7 days from dateRef, consecutive occurrences merged into one span. */
    fun getMultiDayItems(dateRef: Date): List<CalendarEvent>
    /** Events occurring on the day of dateRef, for a month cell. */
    fun getWeekItems(dateRef: Date, offset: Int): List<CalendarEvent>
}
