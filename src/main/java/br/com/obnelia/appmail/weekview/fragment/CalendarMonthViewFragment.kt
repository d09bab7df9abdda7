/*
 * Shows a month pager positioned by date. Every page swipe is reported to currentDayModel as that
 * month's date. The day-index and week-strip hooks from the base fragment do nothing here.
 */
package br.com.obnelia.appmail.weekview.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import calendar.ui.MonthPagerAdapter
import n5.FragmentCalendarMonthBinding
import app.weekview.BaseDayPageFragment
import java.util.Date

class CalendarMonthViewFragment: BaseDayPageFragment() {

    private lateinit var binding: FragmentCalendarMonthBinding
    private lateinit var monthPageAdapter: MonthPagerAdapter

    override fun selectPageBy(date: Date, notifyListener: Boolean) {
        // notifyListener is ignored, so positioning by date never notifies currentDayModel.
        val index = monthPageAdapter.getMonthIndex(date)
        binding.monthPager.setCurrentItem(index, false)
    }

    /**
     * Selecting a day index has no effect in this view.
     */
    override fun onDayIndexChanged(selectedDayIndex: Int) {
        // NO-OP
    }

    /**
     * Enabling or disabling the week strip has no effect in this view.
     */
    override fun setWeekEnabled(enabled: Boolean) {
        // NO-OP
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This local binding is thrown away after returning its root. The field is bound from the
        // view in onViewCreated.
        val binding = FragmentCalendarMonthBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentCalendarMonthBinding.bind(view)
        monthPageAdapter = MonthPagerAdapter(childFragmentManager, lifecycle)
        binding.monthPager.adapter = monthPageAdapter
        val dateRef = selectionModel.dateRef ?: currentDayModel.selectedDate.value
        // This uses the single-argument form, so notifyListener takes the default from the base
        // declaration. Since this override ignores it, the value makes no difference here.
        selectPageBy(dateRef ?: Date())
        binding.monthPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Unlike the day view, a swipe here only reports the month date and does not call
                // selectionModel.setExpanded.
                val selectedDate = monthPageAdapter.getMonthDate(position)
                // Notify changes
                currentDayModel.selectDate(selectedDate)
            }
        })
    }
}
