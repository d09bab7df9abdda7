/*
 * Callbacks the schedule list sends for refresh, event taps and date taps.
 */
package app.scheduler

import br.com.obnelia.appmail.model.calendar.CalendarEvent
import java.util.Date

interface SchedulerListener {
    fun onRefresh()
    fun onEventSelected(date: Date?, event: CalendarEvent)
    fun onDateSelected(date: Date?)
}
