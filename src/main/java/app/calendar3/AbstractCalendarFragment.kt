/*
 * Base fragment that connects the activity-scoped calendar view models to hooks that subclasses
 * implement. Observers are attached in onStart and removed in onStop against the view lifecycle
 * owner, so callbacks only arrive while the fragment is started. A selected date updates the view
 * model's reference date, month label and selected date. Selected events, date references and hour
 * references go to the abstract hooks.
 */
package app.calendar3

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.calendar4.CalendarEventRenderer
import app.scheduler2.EventScheduler
import app.util.monthLabel
import viewmodel.CalendarViewModel
import calendar4.CalendarEvent as CalendarEvent2
import renderer.CalendarItemRenderer
import org.koin.android.ext.android.inject
import viewmodel.CurrentDayViewModel
import viewmodel.SharedStateViewModel
import java.util.Date

abstract class AbstractCalendarFragment: Fragment() {
    /**
     * Assigned in onViewCreated, which runs before onStart, so it is set by the time the events
     * observer first passes it to prepareItems.
     */
    lateinit var viewFactory: CalendarItemRenderer

    /**
     * Starts as the moment the fragment was created and is replaced on each selected-date
     * emission.
     */
    var selectedDate:Date = Date()

    private val calendarSource: EventScheduler by inject()

    /**
     * This property and calendarViewModel both request CalendarViewModel from the activity's
     * provider with the default key, so they resolve to the same instance, shared with other
     * fragments of the activity.
     */
    val calendarDataViewModel: CalendarViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CalendarViewModel::class.java)
    }

    val calendarViewModel: CalendarViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CalendarViewModel::class.java)
    }

    val sharedStateViewModel: SharedStateViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SharedStateViewModel::class.java)
    }

    val dateSelectionViewModel: CurrentDayViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CurrentDayViewModel::class.java)
    }

    private fun observeViewModels() {

        // On each events emission the renderer prepares items first, then a new
        // CalendarEventSource wrapping the list and the injected scheduler is posted as state.
        calendarDataViewModel.events.observe(viewLifecycleOwner) {
            calendarViewModel.prepareItems(viewFactory)
            calendarViewModel.state.postValue(CalendarEventSource(it, calendarSource))
        }

        dateSelectionViewModel.selectedDate.observe(viewLifecycleOwner) {
            Log.d("onSelectedDate", "date=$it")
            onDateSelected(it)
        }

        calendarViewModel.eventSelected.observe(viewLifecycleOwner) {
            Log.d("onEventSelected", "id=${it?.id}, title=${it?.title}")
            onEventSelected(it)
        }

        calendarDataViewModel.dateReference.observe(viewLifecycleOwner) {
            Log.d("onDateRef", "date=$it")
            onDateReferenceSelected(it)
        }

        calendarDataViewModel.hourReference.observe(viewLifecycleOwner) {
            Log.d("onHourRef", "date=$it")
            onHourReferenceSelected(it)
        }

    }

    /**
     * Mirrors observeViewModels one LiveData at a time; without it, every stop and start cycle
     * would add another observer, and each callback would run more than once.
     */
    private fun removeObservers() {
        calendarDataViewModel.events.removeObservers(viewLifecycleOwner)
        dateSelectionViewModel.selectedDate.removeObservers(viewLifecycleOwner)
        calendarViewModel.eventSelected.removeObservers(viewLifecycleOwner)
        calendarDataViewModel.dateReference.removeObservers(viewLifecycleOwner)
        calendarDataViewModel.hourReference.removeObservers(viewLifecycleOwner)
    }

    /**
     * Overrides should call super so the reference date, month label and selected date in the view
     * model stay in step with selectedDate; the true flag is passed through unchanged to
     * updateSelectedDate.
     */
    open fun onDateSelected(date: Date) {
        selectedDate = date
        calendarDataViewModel.setDateRef(date)
        calendarDataViewModel.setMonthLabel(monthLabel(selectedDate))
        calendarDataViewModel.updateSelectedDate(selectedDate, true)
    }

    abstract fun onDateReferenceSelected(date: Date)
    abstract fun onHourReferenceSelected(date: Date)
    abstract fun onEventSelected(id: CalendarEvent2?)

    override fun onStart() {
        super.onStart()
        observeViewModels()
    }

    override fun onStop() {
        super.onStop()
        removeObservers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewFactory = CalendarEventRenderer(calendarViewModel)
    }

}
