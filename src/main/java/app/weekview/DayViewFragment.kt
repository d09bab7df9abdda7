/*
 * Shows one day's calendar events, with all-day events in a collapsible list above a grid of timed
 * events. onViewCreated binds the views, reads the day from the arguments, takes activity-scoped
 * view models and calls setupViews to build the list adapter and the collapse toggle. onResume
 * registers observers: each calendar state goes through loadEvents, which builds the day's items
 * off the main thread. applyAllDayEvents then diffs the all-day list and posts the grid update.
 * Observers are removed in onStop and again before they are re-added in onResume, and pending
 * loads are cleared in onDestroyView.
 */
package app.weekview

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import calendar.ui.AllDayEventItem
import calendar.ui.CalendarItemAdapter
import calendar.ui.CalendarItemAdapter.OnMoreClickListener
import calendar.ui.CalendarItemAdapter.SpacingItemDecoration
import calendar4.CalendarEvent as CalendarEvent2
import java.util.Date
import controller.AllDayCollapseToggle
import databinding.DayViewBinding
import util.DateUtils2
import factory.CalendarViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import viewmodel.CalendarViewModel
import viewmodel.CurrentDayViewModel

class DayViewFragment : Fragment(), OnMoreClickListener {

    private lateinit var binding: DayViewBinding
    private lateinit var calendarEventsViewModel: CalendarViewModel
    private lateinit var allDayEventsAdapter: CalendarItemAdapter
    private lateinit var moreClickController: AllDayCollapseToggle
    private lateinit var dayPageViewModel: CurrentDayViewModel
    private val disposables = CompositeDisposable()
    /**
     * Stays -1 when the arguments carry no reference time.
     */
    private var refTime: Long = -1L
    /**
     * Defaults to the current moment when no date argument is given.
     */
    private var selectedDate: Date = Date()

    companion object {
        private const val ARGUMENT_DATE_REFTIME = "argument_date_ref_time"
    }

    private fun loadEvents(viewState: CalendarViewState) {

        // getDayItems runs on the computation scheduler, and the result comes back on the main
        // thread because applyAllDayEvents touches views and the adapter.
        val loadEventsObservable = Observable.just(viewState)
            .map { it.getDayItems(selectedDate) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())

        val disposable = loadEventsObservable.subscribe {
            applyAllDayEvents(it)
        }

        // Kept so that onDestroyView can cancel a load that is still running after the view is
        // gone.
        disposables.add(disposable)
    }

    /**
     * A null list gives an empty list, and the default selects timed events; for three events with
     * one all-day event, the default call returns two and isAllDay = true returns one.
     */
    private fun filterEvents(list: List<CalendarEvent2>?, isAllDay: Boolean = false) =
        list?.filter { it.allDay == isAllDay } ?: emptyList()

    private fun applyAllDayEvents(list: List<CalendarEvent2>) {
        // The grid update is posted to the next animation frame, so it runs after the synchronous
        // all-day list update below.
        binding.root.postOnAnimation {
            postGridUpdate(list)
        }

        val allDayEvents = filterEvents(list, true).map { event ->
            AllDayEventItem(event)
        }

        val diffCallback = ListDiffCallback(allDayEventsAdapter.items, allDayEvents)
        // The diff is calculated while the adapter still holds the previous items, before they are
        // cleared and refilled in place.
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        allDayEventsAdapter.items.clear()
        allDayEventsAdapter.items.addAll(allDayEvents)
        diffResult.dispatchUpdatesTo(allDayEventsAdapter)

        // This is re-evaluated after every list update, so the arrow hides once shouldShowMore
        // turns false.
        binding.imgArrowExpandAllDay.visibility =
            if (allDayEventsAdapter.shouldShowMore())
                View.VISIBLE
            else View.GONE
    }

    private fun postGridUpdate(list: List<CalendarEvent2>) {
        val events = filterEvents(list)
        binding.eventGridView.updateEvents(
            events,
            selectedDate,
            calendarEventsViewModel.renderer
        )
    }

    private fun setupViews() {
        // Starts as an empty mutable list because applyAllDayEvents clears and refills this same
        // list rather than replacing it.
        allDayEventsAdapter = CalendarItemAdapter(items = ArrayList(), calendarEventsViewModel, this)

        binding.allDayEventsList.adapter = allDayEventsAdapter
        binding.allDayEventsList.addItemDecoration(SpacingItemDecoration(requireContext()))

        moreClickController = AllDayCollapseToggle(
            binding.clEventsAllDay,
            binding.allDayEventsList,
            binding.imgArrowExpandAllDay,
            allDayEventsAdapter,
        )

        binding.clEventsAllDay.setOnClickListener {
            onMoreClick()
        }

        // Sync UI with state
        val moreState = calendarEventsViewModel.moreClickState.value
        // The toggle is changed only when it disagrees with the stored state; isCollapsed() true
        // with expanded true leads to setExpanded(true).
        moreState?.let { state ->
            if (moreClickController.isCollapsed() == state.expanded) {
                moreClickController.setExpanded(state.expanded)
            }
        }
    }

    private fun bindEventGrid() {
        binding.eventGridView.showDateHeader(selectedDate, calendarEventsViewModel.renderer)
        // The `!!` throws if the LiveData ever emits null.
        calendarEventsViewModel.state.observe(viewLifecycleOwner) { state ->
            loadEvents(state!!)
        }
    }

    private fun refreshEventGrid() {
        binding.eventGridView.relayoutEvents()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val viewRoot = DayViewBinding.inflate(inflater, container, false).root
        return viewRoot
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() cancels in-flight loads but leaves the container usable for a recreated view.
        disposables.clear()
    }

    override fun onMoreClick() {
        // Only expands, never collapses, and does nothing while shouldShowMore is false.
        if (allDayEventsAdapter.shouldShowMore()) {
            moreClickController.setExpanded(true)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The relayout is deferred to the next animation frame rather than run inside the
        // callback.
        binding.root.postOnAnimation {
            refreshEventGrid()
        }
    }

    override fun onResume() {
        super.onResume()

        // Removing first keeps each LiveData at one observer from this fragment even if onResume
        // runs again without onStop.
        dayPageViewModel.selectedDate.removeObservers(viewLifecycleOwner)
        calendarEventsViewModel.moreClickState.removeObservers(viewLifecycleOwner)
        calendarEventsViewModel.state.removeObservers(viewLifecycleOwner)

        dayPageViewModel.selectedDate.observe(viewLifecycleOwner) {
            // Each new selected date resets a collapsed toggle by calling setExpanded with its
            // default argument.
            if (moreClickController.isCollapsed()) {
                moreClickController.setExpanded()
            }
        }

        calendarEventsViewModel.moreClickState.observe(viewLifecycleOwner) { state ->
            if (moreClickController.isCollapsed() == state.expanded) {
                moreClickController.setExpanded(state.expanded)
            }
        }

        // Draws the date header and registers the state observer, the third of those removed
        // above.
        bindEventGrid()
    }

    override fun onStop() {
        super.onStop()
        // Removes the three observers registered in onResume, so running onResume again does not add
        // a second set.
        dayPageViewModel.selectedDate.removeObservers(viewLifecycleOwner)
        calendarEventsViewModel.moreClickState.removeObservers(viewLifecycleOwner)
        calendarEventsViewModel.state.removeObservers(viewLifecycleOwner)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = DayViewBinding.bind(view)

        // Reads the date only when the key exists, so selectedDate and refTime otherwise keep
        // their defaults.
        arguments?.takeIf { it.containsKey(ARGUMENT_DATE_REFTIME) }
            ?.let {
                val bundleTime = it.getLong(ARGUMENT_DATE_REFTIME)
                selectedDate = Date(bundleTime)
                refTime = DateUtils2.toReferenceTime(selectedDate)
            }


        // Scoped to the activity, so the same instances are shared with anything else in that
        // activity.
        calendarEventsViewModel =
            ViewModelProvider(requireActivity())[CalendarViewModel::class.java]
        dayPageViewModel = ViewModelProvider(requireActivity())[CurrentDayViewModel::class.java]

        val context = binding.root.context

        binding.allDayEventsList.layoutManager = VerticalLayoutManager(context)

        // Must come after binding and calendarEventsViewModel are assigned, because setupViews
        // reads both.
        setupViews()
    }
}
