/*
 * Drives the event recurrence section: a frequency chooser dialog, a horizontal row of weekday
 * cells and an optional end date picked from a date dialog. Choosing a frequency or loading form
 * data sets rule, updates the frequency label and calls refreshViews. refreshViews shows or hides
 * the end-date and weekday sections and rebuilds the weekday cells from the rule. Cell toggles
 * come back through onDayToggled and may change the rule's frequency. fillForm loads a rule into
 * this state, and saveForm writes a new rule built from it, the checked cells, endDate and the
 * no-end switch.
 */
package app.calendar.editor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.EventRepeatBinding
import app.binding.ItemChooserBinding
import app.calendar.colors.StringChoiceBinder
import app.logging.AppLogger
import app.util.calendarOf
import app.util.getLocale
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarFrequency
import br.com.obnelia.appmail.model.calendar.CalendarRule
import br.com.obnelia.mail.uolhost.R
import calendar2.CalendarEventFormData
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class RecurrencePresenter(
    private val binding: EventRepeatBinding,
    private val config: CalendarConfig,
    fragmentManager: FragmentManager
) : FormController, DayToggleListener {
    /**
     * Held weakly, so openDatePicker does nothing once the manager has been collected.
     */
    private val fragmentManagerRef = WeakReference(fragmentManager)
    /**
     * Its item list is shared: refreshViews replaces its contents, and onDayToggled and saveForm
     * read the checked cells from it.
     */
    private val frequencyAdapter = FrequencyAdapter(createDayItems(), this)
    /**
     * Together with monthYearFormat this renders an end date as the day, then the capitalized
     * month and year, in the locale from getLocale.
     */
    private val dayFormat = SimpleDateFormat("dd 'de' ", getLocale())
    private val monthYearFormat = SimpleDateFormat("MMMM 'de' yyyy", getLocale())
    /**
     * Null means the event does not repeat; refreshViews then hides the end-date and weekday
     * sections.
     */
    private var rule: CalendarRule? = null
    /**
     * Set by updateEndDateText, so whenever the end label is refreshed without an end it holds the
     * start date.
     */
    private var endDate: Calendar? = null
    /**
     * Lower bound for the end date: earlier picker dates are disabled and fillForm clamps a loaded
     * end to it.
     */
    private var startDate: Date = Date()
    /**
     * Only the latest frequency dialog is kept, so a new click or a choice can dismiss it.
     */
    private var frequencyDialog: AlertDialog? = null
    /**
     * Order matters: a label's position is the index used by setFrequencyFromIndex and
     * updateFrequencyLabel, from 0 for never to 5 for working days.
     */
    private val frequencyLabels = listOf(
        context.getString(R.string.calendar_frequency_never),
        context.getString(R.string.calendar_frequency_daily),
        context.getString(R.string.calendar_frequency_weekly),
        context.getString(R.string.calendar_frequency_monthly),
        context.getString(R.string.calendar_frequency_yearly),
        context.getString(R.string.calendar_frequency_working_days)
    )
    /**
     * The frequency label currently shown, preselected when the chooser opens.
     */
    private var reminderLabel = context.getString(R.string.calendar_reminder_never)

    init {
        binding.eventRepeat.setOnClickListener {
            // Dismisses any dialog still showing before the reference is replaced.
            frequencyDialog?.dismiss()
            createFrequencyDialog(buildFrequencyPicker()).also {
                it.show()
                frequencyDialog = it
            }
        }

        binding.weekDayList.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL,
            false
        )
        binding.weekDayList.adapter = frequencyAdapter

        // Checking the switch clears endDate and hides the end label, and unchecking shows it.
        // Either way updateEndDateText runs afterwards and stores a calendar again, at the start
        // date when endDate was null.
        binding.switchNoEndDate.setOnCheckedChangeListener { _, isChecked ->
            binding.eventRepeatUntilLabel.visibility = if (isChecked) {
                endDate = null
                View.GONE
            } else {
                View.VISIBLE
            }
            updateEndDateText(endDate?.time)
        }

        binding.eventRepeatUntilLabel.setOnClickListener { openDatePicker() }
        // At construction rule is null, so both sections start hidden.
        refreshViews(rule)
    }

    private fun buildFrequencyPicker(): StringChoiceBinder =
        ItemChooserBinding.inflate(LayoutInflater.from(context), null, false)
            .let { chooser ->
                StringChoiceBinder(
                    binding = chooser,
                    items = frequencyLabels.toSet(),
                    defaultItem = reminderLabel
                ).apply {
                    // Maps the chosen label back to its index in frequencyLabels; toSet keeps list
                    // order, and a label that is not found gives -1, which clears the rule.
                    onItemChosen = {
                        frequencyDialog?.dismiss()
                        setFrequencyFromIndex(frequencyLabels.indexOf(it))
                    }
                    populate(chooser.root.context)
                }
            }

    private fun createFrequencyDialog(picker: StringChoiceBinder) =
        AlertDialog.Builder(context)
            .setCancelable(true)
            .setView(picker.binding.root)
            .create()

    // Index follows the order of frequencyLabels
    private fun setFrequencyFromIndex(index: Int) {
        // Carries the previous rule's excluded dates over a frequency change.
        val excludedDates = rule?.excludedDates ?: arrayListOf()
        // Example: with a start date on a Wednesday, index 2 gives a WEEKLY rule on {3}; index 0,
        // or any index not handled here, gives null.
        rule = when (index) {
            1 -> CalendarRule(CalendarFrequency.DAILY, allDays(), excludedDates = excludedDates)
            2 -> CalendarRule(CalendarFrequency.WEEKLY, currentDayOfWeek(), excludedDates = excludedDates)
            3 -> CalendarRule(CalendarFrequency.MONTHLY, mutableSetOf(), excludedDates = excludedDates)
            4 -> CalendarRule(CalendarFrequency.YEARLY, mutableSetOf(), excludedDates = excludedDates)
            // Working days are a DAILY rule over indexes 1 to 5, Monday to Friday, with 0 as
            // Sunday.
            5 -> CalendarRule(CalendarFrequency.DAILY, workingDays(), excludedDates = excludedDates)
            else -> null
        }
        updateFrequencyLabel(index)
        refreshViews(rule)
    }

    private fun updateEndDateText(date: Date?) {
        // The date is copied into a calendar built from config; a null date falls back to
        // startDate.
        val selectedDate = calendarOf(config)
        selectedDate.time = date ?: startDate

        selectedDate.time?.let {
            val result = "${dayFormat.format(it)}${monthYearFormat.format(it).capitalize(getLocale())}"
            binding.eventRepeatUntil.text = result
            AppLogger.debug("setEndRuleDate", "eventRepeatUntil[$result]")
        }

        // Replaces endDate even when the text came from the startDate fallback.
        this.endDate = selectedDate
    }

    /**
     * Returns the frequency for a set of checked weekday indexes and updates the label as a side
     * effect. Examples with a Wednesday start: all seven days give DAILY labelled daily,
     * {1,2,3,4,5} gives DAILY labelled working days, {3} or an empty set gives WEEKLY labelled
     * weekly, and {1,3} gives DAILY labelled weekly.
     */
    private fun resolveFrequency(selected: Set<Int>) =
        when {
            selected.containsAll(allDays()) -> updateFrequencyLabel(1).let { CalendarFrequency.DAILY }
            selected == workingDays() -> updateFrequencyLabel(5).let { CalendarFrequency.DAILY }
            else -> updateFrequencyLabel(2).let { if (currentDayOfWeek().containsAll(selected)) CalendarFrequency.WEEKLY else CalendarFrequency.DAILY }
        }

    private fun updateFrequencyLabel(index: Int) {
        // For an index outside frequencyLabels, such as -1, reminderLabel keeps its previous
        // value.
        reminderLabel = frequencyLabels.getOrNull(index).also {
            binding.eventRepeatText.text = it
        } ?: reminderLabel
    }

    private fun refreshViews(rule: CalendarRule?) {
        binding.clHasEnd.visibility = if (rule != null) View.VISIBLE else View.GONE
        // With the no-end switch off, the end label follows clHasEnd, and its text is refreshed
        // from the rule's end or from the start date when there is no end.
        binding.eventRepeatUntilLabel.visibility = when {
            binding.switchNoEndDate.isChecked -> View.GONE
            else -> {
                updateEndDateText(rule?.end)
                binding.clHasEnd.visibility
            }
        }

        val frequencies = listOf(CalendarFrequency.WEEKLY, CalendarFrequency.DAILY)
        binding.eventWeekDayLabel.visibility = when {
            (rule?.frequency != null) && frequencies.contains(rule.frequency) -> {
                // Rebuilds every cell as a new object, checked when its index is in the rule's
                // frequencyValues, so toggles made since the last refresh are discarded.
                frequencyAdapter.items.apply {
                    clear()
                    addAll(
                        createDayItems().map {
                            WeekStartSetting(it.type).apply {
                                isExpanded = rule.frequencyValues.contains(it.type.index)
                            }
                        }
                    )
                }.also {
                    // The list always holds one cell per weekday, so its size does not change and
                    // this range covers every cell.
                    frequencyAdapter.notifyItemRangeChanged(0, it.size)
                }
                View.VISIBLE
            }

            else -> View.GONE
        }
    }

    private fun openDatePicker() {
        val fragmentManager = fragmentManagerRef.get() ?: return
        // The picker opens on today and allows only dates from startDate on.
        MaterialDatePicker.Builder.datePicker()
            .setSelection(MaterialDatePicker.todayInUtcMilliseconds())
            .setTheme(R.style.MaterialCalendar)
            .setCalendarConstraints(
                CalendarConstraints.Builder()
                    .setValidator(DateValidatorPointForward.from(startDate.time))
                    .build()
            )
            .build()
            .apply {
                addOnPositiveButtonClickListener { selected ->
                    val selectedEndDate = calendarOf(config)
                    selectedEndDate.timeInMillis = selected
                    // The picked value is a UTC midnight instant; one day is added before it
                    // becomes endDate and the label.
                    selectedEndDate.add(Calendar.DAY_OF_MONTH, 1)
                    updateEndDateText(selectedEndDate.time)
                    endDate = selectedEndDate
                }
            }
            .show(fragmentManager, "DATE_PICKER")
    }

    /**
     * Every string, inflater and dialog here is built from the bound view's context.
     */
    private val context: Context
        get() = binding.rootView.context

    /**
     * The full week; resolveFrequency treats a selection containing all of these as daily.
     */
    private fun allDays() = mutableSetOf(0, 1, 2, 3, 4, 5, 6)

    // Weekday of the start date. Calendar.DAY_OF_WEEK is 1-based, day indexes here are 0-based
    private fun currentDayOfWeek() = mutableSetOf(
        calendarOf(config, startDate)[Calendar.DAY_OF_WEEK] - 1
    )

    private fun workingDays() = mutableSetOf(1, 2, 3, 4, 5)

    /**
     * One cell per Weekday value, in the enum's declaration order.
     */
    private fun createDayItems() = WeekStartSetting.Weekday.values()
        .map { WeekStartSetting(it) }
        .toMutableList()

    fun setStartDate(date: Date) {
        // If the new start is after the current end, the end moves to the new start; the views are
        // not refreshed here.
        this.endDate?.let { if(date.time > it.time.time) updateEndDateText(date) }
        this.startDate = date
    }

    /**
     * Rebuilds the checked set from all cells, not only the toggled one. With no rule, the
     * right-hand side is not evaluated, so resolveFrequency and its label update are skipped.
     */
    override fun onDayToggled(item: WeekStartSetting) {
        val frequencyValues = frequencyAdapter.items
            .filter { it.isExpanded }
            .map { it.type.index }
            .toSet()
        rule?.frequency = resolveFrequency(frequencyValues)
    }

    override fun isAvailable() = true

    /**
     * The clamp below uses whatever startDate holds at the time of this call.
     */
    override fun fillForm(formData: CalendarEventFormData) {
        rule = formData.rule
        formData.rule?.end?.let {
            endDate = calendarOf(config).apply {
                time = it
            }
        }
        endDate?.apply {
            if (time < startDate) time = startDate
        }

        // DAILY may stand for every day, working days or custom days, so resolveFrequency only
        // picks the label here and its result is dropped.
        when (rule?.frequency) {
            CalendarFrequency.WEEKLY -> updateFrequencyLabel(2)
            CalendarFrequency.DAILY -> resolveFrequency(rule!!.frequencyValues)
            CalendarFrequency.MONTHLY -> updateFrequencyLabel(3)
            CalendarFrequency.YEARLY -> updateFrequencyLabel(4)
            else -> updateFrequencyLabel(0)
        }

        if (rule?.end == null) {
            // Only ever checks the switch; a rule with an end leaves the switch as it was.
            binding.switchNoEndDate.isChecked = true
        }

        refreshViews(rule)
    }

    override fun saveForm(formData: CalendarEventFormData) {
        // MONTHLY and YEARLY values pass through from the rule, and with no rule this is null.
        val frequencyValues = when (rule?.frequency) {
            // WEEKLY always saves just the start weekday, not the adapter selection;
            // DAILY saves the checked cells.
            CalendarFrequency.WEEKLY -> currentDayOfWeek()
            CalendarFrequency.DAILY -> frequencyAdapter.items
                .filter { it.isExpanded }
                .map { it.type.index }
                .toSet()

            else -> rule?.frequencyValues
        }

        // Builds a new rule instead of changing the held one. The end is dropped while the no-end
        // switch is checked, and a null rule saves as null.
        formData.rule = rule?.run {
            CalendarRule(
                frequency,
                frequencyValues?.toMutableSet() ?: mutableSetOf(),
                endDate?.time.takeIf { !binding.switchNoEndDate.isChecked },
                excludedDates
            )
        }
    }
}
