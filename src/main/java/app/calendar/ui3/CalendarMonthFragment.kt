/*
 * Month view of the calendar that turns taps passed up from the base calendar fragment into
 * view-model calls. A day tap selects that day in shared state. An event tap opens either the list
 * of that day's items or the single matching event. Hour taps are ignored. The view is inflated in
 * onCreateView and bound again in onViewCreated, which also reports the screen to metrics.
 */
package app.calendar.ui3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.screenDescription
import analytics.ScreenName
import app.binding.CalendarMonthViewBinding
import app.calendar3.AbstractCalendarFragment
import app.logging.AppLogger
import br.com.obnelia.appmail.AppMail
import calendar4.CalendarEvent as CalendarEvent2
import java.util.Date

class CalendarMonthFragment : AbstractCalendarFragment() {
    private lateinit var binding: CalendarMonthViewBinding

    override fun onHourReferenceSelected(date: Date) {
        // Do nothing
    }

    override fun onDateReferenceSelected(date: Date) {
        sharedStateViewModel.selectDay(date)
    }

    override fun onEventSelected(event: CalendarEvent2?) {

        if (event == null) return

        // With no calendar state yet, the list is empty, so the tap falls through to the
        // single-event branch.
        val snapList = calendarViewModel.state.value?.getDayItems(event.dateRef) ?: listOf()

        // A day holding more than one item shows the list for that date instead of opening the
        // tapped event directly.
        if (snapList.count() > 1) {
            calendarDataViewModel.showEventList(event.dateRef)

        } else {
            AppLogger.debug(
                "onViewCreated",
                "week view select event=${event.id} dateRef=${event.dateRef} allDay=${event.allDay}"
            )
            calendarDataViewModel.events.value?.let {
                // The match is by uid against the tapped event's id; if no loaded event matches,
                // nothing is opened.
                it.firstOrNull { ev -> ev.uid == event.id }?.let { calendarEvent ->
                    calendarDataViewModel.openEvent(calendarEvent, event.dateRef)
                }
            }
        }
        // The selection is cleared after every handled tap, whether or not an event was opened.
        calendarViewModel.eventSelected.value = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return CalendarMonthViewBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = CalendarMonthViewBinding.bind(view)
        AppMail.metrics.trackScreen(
            ScreenName.CALENDARIO_MES,
            screenDescription("visao mensal do calendario")
        )
    }
}
