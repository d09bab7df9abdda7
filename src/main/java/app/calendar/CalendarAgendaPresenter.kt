/*
 * Shows calendar events as a scrolling agenda of dated rows and keeps that list in step with a
 * CalendarViewModel. attach must run first, because it sets the lateinit binding and view model,
 * installs the adapter and two scroll listeners, and starts observing events, filter and selected
 * date. The list starts as a window around today. It grows by 30 days at either end when the
 * endless scroll listener reports the top or the bottom, and the merged list is posted on the
 * handler 100 ms later. Every change of rows goes through submitItems, and scrolling reports the
 * first visible row's date back to the view model.
 */
package app.calendar

import android.os.Handler
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.CalendarScheduleViewFragmentBinding
import viewmodel.CalendarViewModel
import app.launcher.EndlessScrollListener
import app.scheduler.SchedulerAdapter
import app.scheduler.SchedulerDiffCallback
import app.scheduler.SchedulerListener
import app.scheduler2.EventScheduler
import app.scheduler2.ScheduleItem
import app.util.calendarOf
import app.util.isSameDay
import app.util.monthLabel
import app.util.toCalendar
import analytics.screenDescription
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date

class CalendarAgendaPresenter(private val calendarItemViewFactory: EventScheduler,
                              private val handler: Handler) :
    CalendarBinder, SchedulerListener, EndlessScrollListener.OnLoadMoreListener {

    /**
     * Set by attach, so every method that touches the list view needs attach to have run.
     */
    lateinit var binding: CalendarScheduleViewFragmentBinding

    private lateinit var calendarViewModel: CalendarViewModel
    private var fragmentRef: WeakReference<BaseCalendarFragment>? = null
    /**
     * Its items list holds the current rows. submitItems replaces that list's contents in place,
     * and the window-growing code reads its first and last dates.
     */
    private val adapter = SchedulerAdapter(
        items = arrayListOf(),
        listener = this
    )
    /**
     * Last full event list from the view model, used whenever a date window is rebuilt or
     * extended.
     */
    private var events: List<CalendarEvent> = arrayListOf()
    /**
     * Only rows of these two types count as a day that findPositionOf can scroll to.
     */
    private val eventTypes = setOf(ScheduleItem.ScheduleItemType.SCHEDULER_EVENT, ScheduleItem.ScheduleItemType.SCHEDULER_EMPTY_EVENT)

    override fun attach(binding: CalendarScheduleViewFragmentBinding,
                        view: BaseCalendarFragment,
                        calendarViewModel: CalendarViewModel) {
        this.calendarViewModel = calendarViewModel
        this.binding = binding
        fragmentRef = WeakReference(view)
        binding.eventsList.adapter = adapter
        binding.eventsList.layoutManager = LinearLayoutManager(binding.root.context, LinearLayoutManager.VERTICAL, false)
        // Built on the layout manager set just above, so it must come after that line.
        val scrollListener = EndlessScrollListener(binding.eventsList.layoutManager!!, 30, this)
        scrollListener.resetState()
        binding.eventsList.addOnScrollListener(scrollListener)
        binding.eventsList.addOnScrollListener(createScrollListener())

        AppMail.metrics.trackScreen(view.screen, screenDescription("agenda no calendario"))

        // If events are already loaded, build the first window now. rebuildItems returns early
        // while the adapter has no rows, so without this step the list would stay empty.
        calendarViewModel.events.value?.let { events = it; showEvents(startOfToday(), it) }

        // Observers use the activity, not the fragment, as lifecycle owner. New events are
        // re-filtered only within the dates already shown.
        calendarViewModel.events.observe(view.requireActivity()) { newEvents -> events = newEvents; rebuildItems(newEvents, calendarViewModel.filter.value.orEmpty()) }

        calendarViewModel.filter.observe(view.requireActivity()) { filter ->
            rebuildItems(calendarViewModel.events.value.orEmpty(), filter)
        }
        // A null date is ignored. Otherwise the list jumps to that day, loading a fresh window
        // around it if the day has no row yet.
        calendarViewModel.selectedDate.observe(view.requireActivity()) {
            if (it != null) {
                scrollToDate(it)
            }
        }
    }

    /**
     * Re-filters only inside the dates already loaded. It does nothing if there are no rows or
     * the first or last row has no date.
     */
    private fun rebuildItems(events: List<CalendarEvent>, filter: String = "") {
        val start = adapter.items.firstOrNull()?.date ?: return
        val end = adapter.items.lastOrNull()?.date ?: return
        submitItems(calendarItemViewFactory.filterEvents(start, end, events, filter))
    }

    private fun showEvents(date: Calendar, events: List<CalendarEvent>) {
        val today = date
        // instanceInitialDateStart moves the passed Calendar back 30 days, and
        // instanceInitialDateEnd then moves that same object forward 60. So the window runs from
        // 30 days before to 30 days after date; day 100 gives days 70 to 130.
        val start = instanceInitialDateStart(today)
        val end = instanceInitialDateEnd(today)
        submitItems(buildItems(start, end, events))
        scrollToToday()
    }

    private fun startOfToday(): Calendar {
        val today = calendarOf()
        // Clearing HOUR together with setting AM_PM to AM yields midnight of the current day.
        today[Calendar.HOUR] = 0
        today[Calendar.MINUTE] = 0
        today[Calendar.SECOND] = 0
        today[Calendar.AM_PM] = Calendar.AM
        return today
    }

    private fun scrollToToday() {
        scrollToDate(startOfToday().time)
    }

    private fun scrollToDate(date: Date) {
        // findPositionOf returns -1 when no event row falls on that day.
        val currentPosition = findPositionOf(date)
        if (currentPosition >= 0) {
            scrollToPosition(currentPosition)
        } else {
            // Replaces all loaded rows, including any added by scrolling, with a fresh window
            // around the date, then searches again. If the day still has no row, the list stays
            // where it is.
            val currentDateDate = date.toCalendar()
            val start = instanceInitialDateStart(currentDateDate)
            val end = instanceInitialDateEnd(currentDateDate)
            submitItems(buildItems(start, end, events))
            val finalyPosition = findPositionOf(date)
            if (finalyPosition >= 0) {
                scrollToPosition(finalyPosition)
            }
        }
    }

    /**
     * Synchronized on the presenter, so two calls on it cannot interleave their clear and add
     * steps.
     */
    @Synchronized
    private fun submitItems(items: List<ScheduleItem>) {
        // The diff runs against the adapter's current rows before they are cleared. The new rows
        // then replace them, and only then are the updates dispatched.
        DiffUtil.calculateDiff(SchedulerDiffCallback(adapter.items, items)).apply {
            adapter.items.clear()
            adapter.items.addAll(items)
            dispatchUpdatesTo(adapter)
        }
    }

    private fun createScrollListener() = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = (recyclerView.layoutManager as? LinearLayoutManager)
            // Each scroll event reports the first visible row's date together with its month
            // label. A position of -1 or a row without a date reports nothing, because getOrNull
            // returns null.
            layoutManager?.findFirstVisibleItemPosition()?.positionToDate()
        }

        private fun Int.positionToDate() =
            adapter.items.getOrNull(this)?.date?.apply {
                calendarViewModel.setCurrentDate(this, scrollToDate = true)
                calendarViewModel.setMonthLabel(monthLabel(this))
            }
    }

    private fun scrollToPosition(currentPosition: Int) {
        (binding.eventsList.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(currentPosition, 0)
    }

    /**
     * Index of the first event-type row whose date is the same day as date, or -1.
     */
    private fun findPositionOf(date: Date): Int = adapter.items.indexOfFirst {
        it.itemType in eventTypes && it.date?.isSameDay(date) == true
    }

    private fun buildItems(start: Date, end: Date, events: List<CalendarEvent>) =
        calendarItemViewFactory.filterEvents(start, end, events, calendarViewModel.filter.value)

    private fun instanceInitialDateEnd(today: Calendar): Date {
        // Mutates the passed Calendar, which showEvents and scrollToDate rely on.
        today.add(Calendar.DAY_OF_MONTH, 60)
        return today.time
    }

    private fun instanceInitialDateStart(today: Calendar): Date {
        today.add(Calendar.DAY_OF_MONTH, -30)
        return today.time
    }

    override fun onEventSelected(date: Date?, event: CalendarEvent) {
        calendarViewModel.openEvent(event, date)
    }

    override fun onDateSelected(date: Date?) {
        // Passes no event, only the tapped date.
        calendarViewModel.openEvent(null, date)
    }

    override fun onScrolledToTop() {
        adapter.items.firstOrNull()?.date?.apply {
            // startOfToday only supplies a Calendar, and its time is overwritten with the first
            // row's date. If the first row is day 100, rows for days 70 to 100 are built and
            // placed before the current rows.
            val today = startOfToday()
            today.time = this
            today.add(Calendar.DAY_OF_MONTH, -30)
            val start = today.time
            val end = this
            val past = buildItems(start, end, events)
            val pastItems = past.toMutableList()
            val itemsFromAdapter = adapter.items
            pastItems.addAll(itemsFromAdapter)
            // The merged list is built now but submitted 100 ms later on the handler.
            handler.postDelayed({ submitItems(pastItems) }, 100L)
        }
    }

    override fun onLoadMore() {
        adapter.items.lastOrNull()?.date?.apply {
            // Mirrors onScrolledToTop. If the last row is day 100, rows for days 100 to 130 are
            // built and appended after the current rows.
            val today = startOfToday()
            today.time = this
            today.add(Calendar.DAY_OF_MONTH, 30)
            val start = this
            val end = today.time
            val future = buildItems(start, end, events).toMutableList()
            val itemFromAdapter = adapter.items
            future.addAll(0, itemFromAdapter)
            handler.postDelayed({ submitItems(future) }, 100L)
        }
    }

    override fun onRefresh() {
    }
}
