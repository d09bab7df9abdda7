/*
 * Connects a schedule view binding and its fragment to a CalendarViewModel through one attach
 * call.
 */
package app.calendar

import app.binding.CalendarScheduleViewFragmentBinding
import viewmodel.CalendarViewModel

interface CalendarBinder {
    fun attach(binding: CalendarScheduleViewFragmentBinding, view: BaseCalendarFragment, calendarViewModel: CalendarViewModel)
}
