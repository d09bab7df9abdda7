/*
 * Handles taps on the calendar's day view. A tapped date becomes selectedDate and the shared
 * selected day, and a tapped hour becomes the selected hour. A tapped event is looked up among the
 * loaded events and selected. binding is only set in onViewCreated, so reading it earlier throws.
 */
package app.calendar4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.CalendarDayViewFragmentBinding
import app.calendar3.AbstractCalendarFragment
import br.com.obnelia.appmail.AppMail
import analytics.screenDescription
import analytics.ScreenName
import calendar4.CalendarEvent as CalendarEvent2
import java.util.Calendar
import java.util.Date

class CalendarDayFragment : AbstractCalendarFragment() {

  lateinit var binding: CalendarDayViewFragmentBinding

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

    return CalendarDayViewFragmentBinding.inflate(inflater, container, false).root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding = CalendarDayViewFragmentBinding.bind(view)

    AppMail.metrics.trackScreen(ScreenName.CALENDARIO_VISAO_DIARIA, screenDescription("visao diaria do calendario"))
  }

  override fun onDateReferenceSelected(date: Date) {

    selectedDate = date

    sharedStateViewModel.selectDay(date)
  }

  override fun onHourReferenceSelected(date: Date) {

    // Uses the device's default time zone, so a date at 14:30 gives hour 14.
    val hourSelected = Calendar.getInstance().also {
      it.time = date
    }.get(Calendar.HOUR_OF_DAY)

    calendarViewModel.selectHour(hourSelected)
  }

  override fun onEventSelected(calendarEvent: CalendarEvent2?) {
    calendarEvent?:return
    // Matches the loaded event's uid against the tapped event's id. With no match nothing is
    // selected, yet eventSelected is still cleared.
    calendarDataViewModel.events.value?.firstOrNull() { it.uid == calendarEvent.id}?.also {
      calendarDataViewModel.selectEvent(it, selectedDate)
      calendarDataViewModel.refreshEvents(selectedDate)
    }
    calendarViewModel.eventSelected.value = null
  }
}
