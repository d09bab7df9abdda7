/*
 * Draws one month as a fixed grid of six week rows by seven day cells and loads each cell's
 * events. onViewCreated reads the reference date from the arguments. populateMonth then walks a
 * single Calendar forward one day per cell, styling the day number and building an EventsAdapter
 * and a DayEventsColumn for each of the 42 cells. While the fragment is resumed, every new
 * CalendarViewModel state cancels the previous loads and starts one load per cell. onStop removes
 * the observers and cancels any load still running.
 */
package br.com.obnelia.appmail.weekview.fragment

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.MonthPageBinding
import databinding.WeekRowBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.Calendar
import java.util.Date
import calendar4.CalendarEvent
import renderer.CalendarItemRenderer
import res.ThemeColors
import res.ThemeDrawables
import viewmodel.CalendarViewModel
import viewmodel.CurrentDayViewModel

class MonthPageFragment : Fragment() {

    /**
     * Both view models are scoped to the activity, so every fragment that asks the same activity
     * gets the same instances.
     */
    private val eventsViewModel by lazy {
        ViewModelProvider(requireActivity()).get(
            CalendarViewModel::class.java
        )
    }
    private val dateViewModel by lazy {
        ViewModelProvider(requireActivity()).get(
            CurrentDayViewModel::class.java
        )
    }
    /**
     * This is the month index as Calendar.MONTH reports it, so 0 is January. When no date argument
     * is given, it stays 0 and referenceDate stays the current time.
     */
    private var currentMonth: Int = 0
    private var referenceDate: Date = Date()
    /**
     * Holds one column per grid cell; populateMonth refills it and observeEvents walks it.
     */
    private val eventHolders: MutableList<DayEventsColumn> =
        mutableListOf()

    private lateinit var binding: MonthPageBinding
    /**
     * Holds the Disposables of the running cell loads; clear cancels them and keeps the container
     * usable for the next batch.
     */
    private val eventsFactory = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return MonthPageBinding.inflate(inflater, container, false).root
    }


    override fun onResume() {
        super.onResume()
        // Observers are removed before they are added again, so repeated resumes do not stack
        // duplicate observers.
        refreshData()
        observeEvents()
    }

    override fun onStop() {
        super.onStop()
        refreshData()
        // Cancels in-flight loads so no load result updates the cells after the fragment stops.
        eventsFactory.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = MonthPageBinding.bind(view)

        // The argument holds epoch milliseconds; without it the defaults above are kept.
        arguments?.takeIf {
            it.containsKey("argument_date_ref_time")
        }?.let {
            referenceDate = Date(
                it.getLong(
                    "argument_date_ref_time"
                )
            )
            val calendar = Calendar.getInstance()
            calendar.time = referenceDate
            currentMonth = calendar[Calendar.MONTH]
        }

        populateMonth(eventsViewModel.renderer)
    }

    private fun populateMonth(viewFactory: CalendarItemRenderer) {
        // Cleared first so a repeated call does not leave columns for old cells.
        eventHolders.clear()
        val calendar = Calendar.getInstance()
        calendar.time = referenceDate
        // Moves the calendar to Sunday within referenceDate's week, so the first cell is a Sunday.
        // setUpDaysOfWeek then advances this same Calendar by seven days per row, so the six rows
        // run on in sequence.
        calendar[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY

        listOf(
            binding.week1,
            binding.week2,
            binding.week3,
            binding.week4,
            binding.week5,
            binding.week6
        ).forEach {
            setUpDaysOfWeek(
                week = it,
                calendar = calendar,
                viewFactory = viewFactory
            )
        }
    }

    private fun setUpDaysOfWeek(
        week: WeekRowBinding,
        calendar: Calendar,
        viewFactory: CalendarItemRenderer
    ) {
        listOf(
            week.day1,
            week.day2,
            week.day3,
            week.day4,
            week.day5,
            week.day6,
            week.day7
        ).forEach { dayCell ->
            val eventList = mutableListOf<CalendarEvent>()
            val adapter = EventsAdapter(viewFactory, eventList)
            dayCell.dayNumber.setText(calendar[Calendar.DAY_OF_MONTH].toString())

            if (calendar[Calendar.MONTH] == currentMonth) {
                // Color normal
                dayCell.root.setBackgroundResource(ThemeColors.currentMonthBackground)
                if (DateUtils.isToday(calendar.timeInMillis)) {
                    // Style do dia atual
                    dayCell.dayNumber.background = ContextCompat.getDrawable(
                        dayCell.root.context,
                        ThemeDrawables.todayBackground
                    )
                    dayCell.dayNumber.setTextColor(
                        ContextCompat.getColor(
                            dayCell.root.context,
                            ThemeColors.todayTextColor
                        )
                    )
                } else {
                    dayCell.dayNumber.background = null
                    dayCell.dayNumber.setTextColor(
                        ContextCompat.getColor(
                            dayCell.root.context,
                            ThemeColors.currentMonthTextColor
                        )
                    )
                }
            } else {
                // Color out of this month
                dayCell.dayNumber.setTextColor(
                    ContextCompat.getColor(
                        dayCell.root.context,
                        ThemeColors.otherMonthTextColor
                    )
                )
                dayCell.root.setBackgroundResource(ThemeColors.otherMonthBackground)
                dayCell.dayNumber.background = null
            }
            dayCell.listEvents.apply {
                layoutManager = object : LinearLayoutManager(
                    dayCell.root.context,
                    LinearLayoutManager.VERTICAL,
                    false
                ) {
                    // Scrolling is off, so the cell shows just the rows the adapter reports, at
                    // most four.
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                this.adapter = adapter
                addItemDecoration(EventItemDecoration())
                // Hidden with INVISIBLE, not GONE, so the list keeps its space while the skeleton
                // shows; DayEventsColumn makes it visible when its load ends.
                visibility = View.INVISIBLE
            }
            dayCell.loadingIndicator.isVisible = true
            eventHolders.add(
                DayEventsColumn(
                    dateRef = calendar.time,
                    adapter = adapter,
                    recyclerView = dayCell.listEvents,
                    loadingIndicator = dayCell.loadingIndicator
                )
            )
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
    }


    private fun refreshData() {
        eventsViewModel.state.removeObservers(viewLifecycleOwner)
        dateViewModel.selectedDate.removeObservers(viewLifecycleOwner)
    }

    private fun observeEvents() {
        eventsViewModel.state.observe(viewLifecycleOwner) { state ->
            eventsFactory.clear()
            eventHolders.forEach {
                val disposable = it.loadEvents(state!!)
                eventsFactory.add(disposable)
            }
        }
    }
}
