/*
 * Hosts the day screen, with a week navigator pager above a day pager and an hour scroll. The
 * three are kept in sync with selectionModel and currentDayModel. selectPageBy moves both pagers
 * to a date. Swipes on the day pager feed back into the week pager and the models. Scrolling the
 * hours reports the visible hour and collapses the expanded state. In onViewCreated, binding,
 * hourDrawer and both adapters must be assigned before selectPageBy or onDayIndexChanged run,
 * because every one of them is lateinit.
 */
package br.com.obnelia.appmail.weekview.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import calendar.ui.BasePagerAdapter
import calendar.ui.DayPagerAdapter
import n5.FragmentCalendarDayBinding
import app.calendar.config.CalendarConfig2
import app.weekview.BaseDayPageFragment
import app.time.createConfig
import java.util.Date

class CalendarDayViewFragment: BaseDayPageFragment() {

    private lateinit var binding: FragmentCalendarDayBinding
    private lateinit var weekNavigatorAdapter: BasePagerAdapter
    private lateinit var dayHourAdapter: DayPagerAdapter
    private lateinit var hourDrawer: CalendarConfig2

    override fun selectPageBy(date: Date, notifyListener: Boolean) {
        Log.d("selectPageBy", "selecting page by dateRef=${date}")
        // Both pagers jump without animation. selectedDate is set on the week adapter before its
        // page changes, so the page shown can already read the new date.
        val index = dayHourAdapter.getPositionForDate(date)
        binding.dayPager.setCurrentItem(index, false)
        val indexWeek = weekNavigatorAdapter.getPositionForDate(date)
        weekNavigatorAdapter.selectedDate = date
        binding.weekPager.setCurrentItem(indexWeek, false)
        if (notifyListener) {
            currentDayModel.selectDate(date)
        }
    }

    override fun onDayIndexChanged(selectedDayIndex: Int) {
        val currentIndex = selectedDayIndex
        val selectedHour = hourDrawer.offsetOf(currentIndex)
        // A zero or negative offset causes an early return, so the hour scroll is never sent back
        // to the top here.
        if (selectedHour <= 0) return
        // The scroll is posted to the main looper so it runs after the current layout pass instead
        // of during it.
        Handler(Looper.getMainLooper()).post {
            binding.hourScroll.smoothScrollTo(0, selectedHour, 1000)
        }
    }

    override fun setWeekEnabled(enabled: Boolean) {
        binding.weekPager.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This local binding shadows the field and is discarded. The field is filled later from
        // the returned root in onViewCreated.
        val binding = FragmentCalendarDayBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentCalendarDayBinding.bind(view)
        val context = requireContext()
        hourDrawer = createConfig(requireContext())
        // The start date falls back in order: the selection model's date, then the last selected
        // date, then now.
        val dateRef = selectionModel.dateRef ?: currentDayModel.selectedDate.value ?: Date()

        weekNavigatorAdapter = BasePagerAdapter(childFragmentManager, lifecycle)
        binding.weekPager.apply {
            this.adapter = weekNavigatorAdapter
        }

        dayHourAdapter = DayPagerAdapter(childFragmentManager, lifecycle)
        binding.dayPager.apply {
            this.adapter = dayHourAdapter
        }

        // false keeps this initial positioning from calling currentDayModel.selectDate.
        selectPageBy(dateRef, false)
        val selectedDayIndex = selectionModel.dayIndex.value
        selectedDayIndex?.let {
            onDayIndexChanged(it)
        }

        binding.dayPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Page positions map back to dates through the adapter's time, and the week pager
                // then follows without animation.
                val selectedDate = Date(dayHourAdapter.getTimeForPosition(position))
                val index = weekNavigatorAdapter.getPositionForDate(selectedDate)
                weekNavigatorAdapter.selectedDate = selectedDate
                binding.weekPager.setCurrentItem(index, false)
                // Notify changes
                currentDayModel.selectDate(selectedDate)
                selectionModel.setExpanded(false)
            }
        })

        binding.hourScroll.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            selectionModel.setVisibleHour(hourDrawer.hourAt(scrollY))
            // Scrolling down, where scrollY grows, collapses the expanded state. Scrolling up only
            // updates the visible hour.
            if (scrollY > oldScrollY) {
                selectionModel.setExpanded(false)
            }
        })
    }
}
