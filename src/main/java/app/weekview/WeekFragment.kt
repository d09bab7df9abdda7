/*
 * Shows one week as seven day grids plus an all-day strip, all fed from the activity's shared
 * CalendarViewModel state. onViewCreated binds the views, reads the reference date, lists the day
 * grids and wires the collapse toggle, and onResume then calls setUpGrid to draw date headers and
 * observe state. Each state emission starts one Rx job per day grid and one for the all-day strip;
 * each job computes items on the computation scheduler and applies them on the main thread. The
 * all-day grid reports its line count through onGridReady, which drives the "more" header and the
 * collapse controls, and onStop drops the observer and every subscription.
 */
package app.weekview

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import br.com.obnelia.appmail.weekview.customview.EventGridView
import io.reactivex.rxjava3.schedulers.Schedulers
import controller.AllDayCollapseToggle
import app.calendar.view.EventLayout
import app.calendar.view.WeekEventLayout
import databinding.WeekBinding
import factory.CalendarViewState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.Calendar
import java.util.Date
import calendar4.CalendarEvent as CalendarEvent2
import res.StringRes
import util.DateUtils2
import viewmodel.CalendarViewModel

class WeekFragment : Fragment(), EventGridView.Listener2 {

    private lateinit var binding: WeekBinding

    private val disposables = CompositeDisposable()

    private var dateRefWeek: Long = -1
    /**
     * Defaults to the current time when no date argument is given; every grid's date is derived
     * from it.
     */
    private var dateRef: Date = Date()

    /**
     * Written only by onGridReady; collapse clicks do nothing unless it exceeds 2.
     */
    private var allDayMaxLines: Int = 0

    private lateinit var calendarEventsViewModel: CalendarViewModel

    private lateinit var allDayCollapseToggle: AllDayCollapseToggle

    /**
     * Order matters: forEachGrid uses the list index as a day offset, so index 0 is Monday and
     * index 6 is Sunday.
     */
    private lateinit var weekGrids: List<EventGridView>

    // Each grid gets the date dateRef plus its position in the week.
    private fun forEachGrid(action: (EventGridView, Date) -> Unit) {
        weekGrids.forEachIndexed { dayOfWeek, eventGridView ->
            val calendar = Calendar.getInstance().apply {
                time = dateRef
            }
            calendar.add(Calendar.DAY_OF_MONTH, dayOfWeek)
            val currentDate = calendar.time
            action(eventGridView, currentDate)
        }
    }

    private fun subscribeGridEvents(calendarEventsSnapshot: CalendarViewState, eventGridView: EventGridView, currentDate: Date) {

        // Each call adds a subscription that stays alive until onStop clears the disposables.
        disposables.add(Observable.just(calendarEventsSnapshot)
            .map {
                calendarEventsSnapshot.getDayItems(currentDate)
            }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                Log.d("fillEvents", "updating grid $it")

                // Keeps only timed events, since all-day ones go to the all-day strip; a null list
                // becomes empty.
                val items = filterEvents(it, false)

                eventGridView.updateEvents(items, currentDate, calendarEventsViewModel.renderer)
            },
                    { Log.e("fillEvents", "error to set grid message=" + it.message, it) }))
    }

    private fun loadAllDayEvents(calendarEventsSnapshot: CalendarViewState) {

        // create defers getMultiDayItems until subscription, so the work runs on the computation
        // scheduler; items are anchored to dateRef, not per day.
        val observable = Observable.create<List<CalendarEvent2>> {
            it.onNext(calendarEventsSnapshot.getMultiDayItems(dateRef))
            it.onComplete()
        }

        disposables.add(observable
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A new WeekEventLayout is built for every emission, and the all-day grid reports
                // it back through onGridReady.
                binding.eventGridViewAllDay.updateEvents(events = filterEvents(it, true), dateRef = dateRef, viewFactory = calendarEventsViewModel.renderer, coordinatorService = WeekEventLayout(dateRef, WeekEventLayout.createDimensions(binding.root.context)))
            },
                    { it.logAllDayError() }))
    }

    /**
     * For events flagged [true, false, true] and allDay = true, two events are returned.
     */
    private fun filterEvents(list: List<CalendarEvent2>?, allDay: Boolean) = list?.filter { it.allDay == allDay } ?: emptyList()

    private fun Throwable.logAllDayError() {
        Log.d("fillEventsAllDay", "error to set grid message=" + message, this)
    }

    private fun updateAllDayCollapse() {
        if (allDayMaxLines > 2) {
            // After binding, the collapse button is hidden while the toggle reports collapsed and
            // shown otherwise.
            allDayCollapseToggle.bind(isResumed)
            binding.allDayCollapseButton.visibility = if (allDayCollapseToggle.isCollapsed()) View.GONE else View.VISIBLE
        }
    }

    private fun setUpGrid() {

        forEachGrid { eventGridView, currentDate ->
            eventGridView.showDateHeader(currentDate, calendarEventsViewModel.renderer)
        }

        // Removing first means a repeated setUpGrid call leaves only one observer attached.
        calendarEventsViewModel.state.removeObservers(viewLifecycleOwner)
        calendarEventsViewModel.state.observe(viewLifecycleOwner) {
            Log.d("setUpGrid", "build events of $dateRef")
            // Every emission re-subscribes all seven day grids; earlier subscriptions are disposed
            // only in onStop.
            forEachGrid { eventGridView, currentDate ->
                subscribeGridEvents(it, eventGridView, currentDate)
            }
            loadAllDayEvents(it)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached to the container; the binding field is filled later in onViewCreated from
        // this root.
        return WeekBinding.inflate(inflater, container, false).root
    }

    override fun onResume() {
        super.onResume()
        Log.d("onResume", "displaying page of dateRef=" + dateRef)
        setUpGrid()
    }

    override fun onGridReady(coordinatorService: EventLayout) {
        (coordinatorService as? WeekEventLayout)?.also {
            Log.d("onCoordinateLoaded", "grid allDay maxLines=" + it.nextIndex)
            allDayMaxLines = it.nextIndex

            val visibility = if (it.nextIndex > 2) {
                // The count shown is one less than nextIndex, e.g. nextIndex 5 shows 4.
                val text = binding.root.context.getString(StringRes.allDayMore, it.nextIndex - 1)
                binding.allDayHeader.title.text = text
                View.VISIBLE

            } else {
                View.GONE
            }

            // When the strip is collapsed, it is only expanded here, and the button and icon
            // visibility are left unchanged.
            if (allDayCollapseToggle.isCollapsed()) {
                allDayCollapseToggle.setCollapsed(false)
            } else {
                binding.allDayCollapseButton.visibility = visibility
                binding.allDayIcon.visibility = visibility
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the observe call reached from onResume, so repeated resumes do not stack observers.
        calendarEventsViewModel.state.removeObservers(viewLifecycleOwner)
        disposables.clear()
        binding.eventGridViewAllDay.clearDisposables()

        forEachGrid { eventGridView, _ ->
            eventGridView.clearDisposables()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = WeekBinding.bind(view)
        arguments?.also {
            // Without the key, dateRef stays at the current time.
            if (it.containsKey(ARGUMENT_DATE_REF_TIME)) {
                dateRef = Date(it.getLong(ARGUMENT_DATE_REF_TIME))
                dateRefWeek = DateUtils2.weekStart(dateRef)
            }
        }

        weekGrids = listOf(binding.eventGridViewMonday, binding.eventGridViewTuesday, binding.eventGridViewWednesday, binding.eventGridViewThursday, binding.eventGridViewFriday, binding.eventGridViewSaturday, binding.eventGridViewSunday)

        allDayCollapseToggle = AllDayCollapseToggle(binding.allDayEventsGrid, binding.eventGridViewAllDay, binding.allDayIcon, null)
        binding.allDayCollapseButton.setOnClickListener {
            updateAllDayCollapse()
        }
        binding.allDayEventsGrid.setOnClickListener {
            updateAllDayCollapse()
        }
        // Activity scope lets sibling fragments share one state.
        calendarEventsViewModel = ViewModelProvider(requireActivity()).get(CalendarViewModel::class.java)
        binding.eventGridViewAllDay.setListener(this)
    }

    companion object {
        /**
         * The value is read with getLong as epoch milliseconds.
         */
        const val ARGUMENT_DATE_REF_TIME = "argument_date_ref_time"
    }
}
