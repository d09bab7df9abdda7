/*
 * Handles taps on the week grid. A picked day goes to the shared state, a picked hour goes to
 * calendarViewModel, and a tapped event opens on its own unless it overlaps another timed event
 * that day, in which case the whole day is loaded.
 */
package calendar.weekview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.CalendarWeekViewBinding
import app.calendar3.AbstractCalendarFragment
import app.logging.AppLogger
import calendar4.CalendarEvent
import java.util.Calendar
import java.util.Date

class WeekViewFragment : AbstractCalendarFragment() {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is non-null only while the
     * fragment's view exists.
     */
    private var binding: CalendarWeekViewBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only inflates and returns the root; the binding is attached to this same view later, in
        // onViewCreated.
        return CalendarWeekViewBinding.inflate(inflater, container, false).root
    }

    override fun onDateReferenceSelected(date: Date) {
        sharedStateViewModel.selectDay(date)
    }

    override fun onEventSelected(event: CalendarEvent?) {
        if (event == null) {
            return
        }

        val state = calendarViewModel.state.value
        // All-day items and the tapped event itself are left out, so an event never conflicts with
        // itself; a null state or day yields an empty list and therefore no conflict.
        val sameDayEvents = state?.getDayItems(event.dateRef)
            ?.filter { !it.allDay && it.id != event.id }
            .orEmpty()
        // Overlapping timed events open the whole day instead of a single event
        val hasConflict = !event.allDay && event.findConflicts(sameDayEvents).isNotEmpty()
        if (!hasConflict) {
            AppLogger.debug(
                "onViewCreated",
                "week view select event=${event.id} dateRef=${event.dateRef} allDay=${event.allDay}"
            )
            // The tapped item is matched to a full event by comparing its id with uid; when
            // nothing matches, nothing opens, but the selection below is still cleared.
            val calendarEvent = calendarDataViewModel.events.value
                ?.firstOrNull { it.uid == event.id }
            if (calendarEvent != null) {
                calendarDataViewModel.openEvent(calendarEvent, event.dateRef)
                calendarDataViewModel.updateSelection(selectedDate)
            }
        } else {
            calendarDataViewModel.loadDay(event.dateRef)
        }

        // Runs on both paths, so the stored selection no longer holds this event once it has been
        // handled.
        calendarViewModel.eventSelected.value = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = CalendarWeekViewBinding.bind(view)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onHourReferenceSelected(date: Date) {
        val c: Calendar = Calendar.getInstance()
        c.setTime(date)
        // HOUR_OF_DAY is 0–23 in the default time zone, so a date at 14:30 local time sends 14.
        calendarViewModel.updateHour(c[Calendar.HOUR_OF_DAY])
    }
}
