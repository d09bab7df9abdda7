/*
 * Shows seven day cells for the week that contains a reference date, with Sunday first. It
 * highlights one day and reports taps to a shared view model. onViewCreated reads the reference
 * date, the selectable flag and the highlighted date from arguments built by createArguments, then
 * binds the cells. It then keeps the highlight in step with CurrentDayViewModel.selectedDate. Both
 * view models come from the activity, so day taps and the selected date pass between this fragment
 * and others in the same activity.
 */
package app.weekview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import br.com.obnelia.appmail.weekview.customview.navigator.CellNavigatorDayView
import java.util.Calendar
import java.util.Date
import databinding.WeekNavigatorBinding
import util.DateUtils2
import viewmodel.CurrentDayViewModel
import viewmodel.SharedStateViewModel

/**
 * This fragment simply shows the week a specific date is contained.
 * The set of days can be selected using a callback registered to an instance of [SharedStateViewModel].
 */
class WeekNavigatorFragment : Fragment() {

    /**
     * Date whose week is displayed. It is the current time unless ARG_DATE_REF is supplied.
     */
    private var selectedDate = Date()

    /**
     * When false, no click listeners are set and highlightDate deselects every cell without
     * selecting one.
     */
    private var selectable = true

    private lateinit var binding: WeekNavigatorBinding

    private lateinit var weekNavigatorViewModel: SharedStateViewModel

    private lateinit var currentDayPageViewModel: CurrentDayViewModel

    private fun bindWeekDays() {
        val calendar = DateUtils2.toCalendar(selectedDate)
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). For a Wednesday (4), deltaDays is -3,
        // which moves the calendar back to that week's Sunday.
        val deltaDays = (calendar.get(Calendar.DAY_OF_WEEK) - 1) * -1 // sunday is first day of week
        calendar.add(Calendar.DAY_OF_YEAR, deltaDays)

        val views = getDayViews()

        // Each cell takes the calendar's current day before it advances by one, so the cells cover
        // Sunday through Saturday in order.
        for (i in 0..6) {
            views[i].setDayValue(calendar)
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
    }

    /**
     * The cell is chosen by weekday alone. A date outside the displayed week still highlights the
     * cell with the same weekday.
     */
    private fun highlightDate(date: Date) {
        val cal = DateUtils2.toCalendar(date)
        for (view in getDayViews())
            view.isSelected = false

        // Uses the same Sunday-based index as bindWeekDays. For example, Saturday (7) maps to
        // index 6.
        val index = cal.get(Calendar.DAY_OF_WEEK) - 1 // sunday is first day of week
        val dayView = getDayViews().let {
            if (it.size > index)
                it[index]
            else
                null
        }
        if (dayView != null)
            dayView.isSelected = selectable
    }

    /**
     * The order must match DAY_OF_WEEK minus one, because both bindWeekDays and highlightDate
     * index this list that way.
     */
    private fun getDayViews(): List<CellNavigatorDayView> {
        return listOf(
            binding.sundayView,
            binding.mondayView,
            binding.tuesdayView,
            binding.wednesdayView,
            binding.thursdayView,
            binding.fridayView,
            binding.saturdayView
        )
    }

    private fun setDayClickListeners() {
        if (selectable)
            for (view in getDayViews())
                view.setOnClickListener {
                    // dateRef is read when the click happens, so it reflects the value set by
                    // bindWeekDays.
                    weekNavigatorViewModel.selectDay(view.dateRef)
                }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is only used here for inflation. The field is set later, in onViewCreated.
        return WeekNavigatorBinding.inflate(
            LayoutInflater.from(context),
            container,
            false
        ).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before bindWeekDays and highlightDate, because both reach the cells through
        // binding.
        binding = WeekNavigatorBinding.bind(view)

        arguments?.let { args ->
            if (args.containsKey(ARG_DATE_REF))
                selectedDate = Date(args.getLong(ARG_DATE_REF))
        }

        arguments?.let { args ->
            if (args.containsKey(ARG_SELECTABLE))
                // Read before highlightDate and setDayClickListeners, because both depend on it.
                selectable = args.getBoolean(ARG_SELECTABLE)
        }

        bindWeekDays()

        // Uses the current time when ARG_CURRENT_DATE is absent.
        highlightDate(
            arguments?.takeIf { args ->
                args.containsKey(ARG_CURRENT_DATE)
            }?.getLong(ARG_CURRENT_DATE)?.let { value ->
                Date(value)
            }
                ?: Date()
        )

        currentDayPageViewModel =
            ViewModelProvider(requireActivity())[CurrentDayViewModel::class.java]
        // Bound to the view lifecycle. A null value throws because of `!!`.
        currentDayPageViewModel.selectedDate
            .observe(viewLifecycleOwner) { value ->
                highlightDate(value!!)
            }

        weekNavigatorViewModel =
            ViewModelProvider(requireActivity())[SharedStateViewModel::class.java]

        for (view in getDayViews())
            // selectedColor is read once, when the view is created.
            view.customSelectedColor = weekNavigatorViewModel.selectedColor

        setDayClickListeners()
    }

    companion object {
        const val ARG_DATE_REF = "argument_date_ref"
        const val ARG_CURRENT_DATE = "argument_current_date"
        const val ARG_SELECTABLE = "argument_selectable"

        /**
         * Dates are stored as epoch milliseconds and rebuilt with Date(Long) in onViewCreated.
         */
        fun createArguments(dateRef: Date, currentDateRef: Date, selectable: Boolean) =
            Bundle().apply {
                putLong(ARG_DATE_REF, dateRef.time)
                putLong(ARG_CURRENT_DATE, currentDateRef.time)
                putBoolean(ARG_SELECTABLE, selectable)
            }
    }
}
