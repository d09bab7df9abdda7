/*
 * Shows a week through two ViewPager2 pagers kept on the same position: weekHourPager takes
 * swipes, while dayPager has input turned off and is moved only from code. onViewCreated binds the
 * views, builds both adapters, jumps to the start date and wires the listeners. The lateinit
 * fields exist only from then on, so the overriding methods below throw if they are called
 * earlier. A selected page pushes its date into currentDayModel.
 */
package br.com.obnelia.appmail.weekview.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import app.time.createConfig
import databinding.CalendarWeekBinding
import app.calendar.config.CalendarConfig2
import java.util.Date
import app.weekview.BaseDayPageFragment
import calendar.ui.BasePagerAdapter
import calendar.ui.WeekPagerAdapter

class CalendarWeekViewFragment : BaseDayPageFragment() {

    private lateinit var binding: CalendarWeekBinding
    private lateinit var weekHourAdapter: WeekPagerAdapter
    private lateinit var hourDrawer: CalendarConfig2

    override fun setWeekEnabled(isWeekEnabled: Boolean) {
        binding.dayPager.isVisible = isWeekEnabled
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return CalendarWeekBinding.inflate(
            inflater,
            container,
            false
        ).root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding = CalendarWeekBinding.bind(view)

        hourDrawer = createConfig(requireContext())


        val dayAdapter = BasePagerAdapter(
            fm = childFragmentManager,
            lifecycle = lifecycle,
            false
        )
        // Touch is off so this pager follows weekHourPager through onPageSelected and
        // selectPageBy, and the two positions stay equal.
        binding.dayPager.run {
            adapter = dayAdapter
            isUserInputEnabled = false
        }

        weekHourAdapter = WeekPagerAdapter(
            fm = childFragmentManager,
            lifecycle = lifecycle
        )
        binding.weekHourPager.adapter = weekHourAdapter

        // The start date falls back in order: selectionModel.dateRef, then the current day model's
        // selected date, then the adapter's own selectedDate.
        selectPageBy(
            date = selectionModel.dateRef ?: currentDayModel.selectedDate.value ?: weekHourAdapter.selectedDate
        )

        binding.weekHourPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val date = weekHourAdapter.getDateForPosition(position)
                currentDayModel.selectDate(date)
                binding.dayPager.setCurrentItem(position)
                selectionModel.setExpanded(false)
            }
        })


        // Only downward scrolling, where scrollY grows, collapses the selection; scrolling back up
        // leaves it as it is.
        binding.hourScroll.setOnScrollChangeListener { _, _, y, _, oldY ->
            if (y > oldY) {
                selectionModel.setExpanded(false)
            }
        }

        selectionModel.dayIndex.value?.let(::onDayIndexChanged)
    }

    override fun onDayIndexChanged(dayIndex: Int) {
        val pxlPos = hourDrawer.scrollPositionFor(dayIndex)
        // A zero or negative offset leaves nothing to scroll to, so the view keeps its position.
        if (pxlPos <= 0) {
            return
        }

        // Posted so the scroll runs in a later main-thread message rather than inside this call;
        // it animates over 1000 ms, as the labelled duration argument gives.
        Handler(Looper.getMainLooper()).post {
            binding.hourScroll.smoothScrollTo(
                /* x = */ 0,
                /* y = */ pxlPos,
                /* duration = */ 1000
            )
        }
    }

    override fun selectPageBy(date: Date, animated: Boolean) {
        val position = weekHourAdapter.getPositionForDate(date)
        binding.dayPager.setCurrentItem(position, false)
        binding.weekHourPager.setCurrentItem(position, false)
    }
}
