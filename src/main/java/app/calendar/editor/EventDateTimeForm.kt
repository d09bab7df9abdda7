/*
 * Drives the event editor's start and end pickers, using two Calendar objects as the single record
 * of the chosen dates and times. The init block rounds the current time, builds the start and an
 * end shifted by config.eventLength, fills both the timed and the all-day label sets, and only
 * then attaches the click listeners. Each listener opens a Material date or time picker on one of
 * the two calendars. Picking a new start moves the end along and notifies registered
 * DateObservers. fillForm and saveForm copy values between those calendars and
 * CalendarEventFormData.
 */
package app.calendar.editor

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import app.binding.EventAllDayBinding
import app.util.calendarOf
import app.util.getLocale
import app.util.toCalendar
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.mail.uolhost.R
import calendar2.CalendarEventFormData
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class EventDateTimeForm(
    private val binding: EventAllDayBinding,
    private val config: CalendarConfig,
    fragmentManager: FragmentManager,
    private val initialDate: Date?,
    formData: CalendarEventFormData? = null
) : FormController {

    /**
     * Mirrors the switch state, changes only through setAllDay, and is written to formData.allDay
     * by saveForm.
     */
    private var allDay: Boolean = false
    /**
     * Held weakly so the form does not keep the FragmentManager alive; once it is cleared, the
     * date picker returns early and the time picker is built but never shown.
     */
    private val fragmentManagerRef = WeakReference<FragmentManager?>(fragmentManager)

    /**
     * Both calendars are changed in place by pickers and fillForm rather than replaced, so every
     * listener closure sees the current values.
     */
    private val startCalendar: Calendar
    private val endCalendar: Calendar

    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", getLocale())
    private val timeFormat = SimpleDateFormat("HH:mm", getLocale())

    /**
     * Called in registration order, and only after a start date or start time is confirmed;
     * fillForm and end edits do not notify.
     */
    private val observers = mutableListOf<DateObserver>()

    interface DateObserver {
        fun onDateChanged(date: Date)
    }

    fun addDateObserver(dateObservable: DateObserver) {
        observers.add(dateObservable)
    }
    private fun notifyObservers(date: Date) = observers.forEach { it.onDateChanged(date) }

    /**
     * Opens a date picker preselected at the calendar's instant; on confirm it replaces only year,
     * month and day in the calendar, keeping its time of day, refreshes the view, then runs the
     * optional callback.
     */
    private fun showDatePicker(
        calendar: Calendar,
        view: AppCompatTextView,
        calendarConstraints: DateValidatorPointForward,
        function: (() -> Unit)? = null
    ) {
        val fragmentManager = fragmentManagerRef.get() ?: return
        val constraints = CalendarConstraints.Builder()
            .setValidator(calendarConstraints)
            .build()

        val picker = MaterialDatePicker.Builder.datePicker()
            .setSelection(calendar.timeInMillis)
            .setTheme(R.style.MaterialCalendar)
            .setCalendarConstraints(constraints)
            .build()

        picker.addOnPositiveButtonClickListener { selection ->
            val selectedCalendar = calendarOf().apply {
                timeZone = TimeZone.getTimeZone("UTC")
                timeInMillis = selection
            }
            calendar.set(
                selectedCalendar[Calendar.YEAR],
                selectedCalendar[Calendar.MONTH],
                selectedCalendar[Calendar.DAY_OF_MONTH]
            )

            setDateText(view, calendar.time)

            function?.let { it() }
        }
        picker.show(fragmentManager, "DATE_PICKER")
    }

    /**
     * Opens a 24-hour clock preset to the calendar's hour and minute; on confirm it writes the
     * time back without touching the date.
     */
    private fun showTimePicker(calendar: Calendar, view: AppCompatTextView, function: (() -> Unit)? = null) {
        val picker = MaterialTimePicker.Builder()
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .setHour(calendar[Calendar.HOUR_OF_DAY])
            .setMinute(calendar[Calendar.MINUTE])
            .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
            .build()

        picker.addOnPositiveButtonClickListener {
            val hour = picker.hour
            // The 24-hour value is split into HOUR and AM_PM: 14 becomes HOUR 2 with PM, 12
            // becomes HOUR 0 with PM, and 0 stays HOUR 0 with AM.
            val amPm = if (hour >= 12) Calendar.PM else Calendar.AM
            calendar[Calendar.HOUR] = if (hour >= 12) hour - 12 else hour
            calendar[Calendar.MINUTE] = picker.minute
            calendar[Calendar.AM_PM] = amPm
            setTimeText(view, calendar.time)
            function?.let { it() }
        }

        fragmentManagerRef.get()?.let {
            picker.show(it, "TIME_PICKER")
        }
    }

    init {
        startCalendar = calendarOf(config).apply {
            // moves forward to the next multiple of five minutes
            val minuteDiff = 5 - this[Calendar.MINUTE] % 5
            if (minuteDiff != 0) {
                this.add(Calendar.MINUTE, minuteDiff)
            }
            initialDate?.also { date ->
                val dayDate = calendarOf().apply { time = date }
                dayDate[Calendar.AM_PM] = this[Calendar.AM_PM]
                dayDate[Calendar.HOUR] = this[Calendar.HOUR]
                dayDate[Calendar.MINUTE] = this[Calendar.MINUTE]
                this.time = dayDate.time
            }

        }

        // Derived once here; later start edits move the end through the listeners instead.
        endCalendar = computeEndCalendar(startCalendar)

        // The switch is set before its listener is attached, so neither this line nor fillForm's
        // switch update fires the listener during construction.
        setAllDay(false)
        binding.switchAllDay.isChecked = false

        // Both label sets are filled even though one is hidden, so toggling the switch shows
        // current values at once.
        updateTimedLabels(startCalendar.time, endCalendar.time)
        updateAllDayLabels(startCalendar.time, endCalendar.time)

        // Runs after the defaults, so saved values override them.
        if (formData != null) {
            fillForm(formData)
        }

        binding.switchAllDay.setOnCheckedChangeListener { _, isChecked ->
            setAllDay(isChecked)
        }

        // All-day start: past days are blocked by DateValidatorPointForward.now(), and the end
        // jumps to the same instant as the new start.
        binding.eventWhenDateStartAllDay.setOnClickListener {
            val minDate = DateValidatorPointForward.now()
            showDatePicker(startCalendar, binding.eventWhenDateStartAllDay, minDate) {
                endCalendar.time = startCalendar.time
                setDateText(binding.eventWhenDateEndAllDay, endCalendar.time)
                notifyObservers(startCalendar.time)
            }
        }
        binding.eventWhenDateEndAllDay.setOnClickListener {
            // The validator point sits one day before the start, so the start's own day stays
            // selectable as the end.
            val beforeDate = startCalendar.time.toCalendar(true).apply {
                add(Calendar.DAY_OF_MONTH, -1)
            }
            val validator = DateValidatorPointForward.from(beforeDate.timeInMillis)
            showDatePicker(endCalendar, binding.eventWhenDateEndAllDay, validator)
        }

        binding.eventWhenDateStartLabel.setOnClickListener {
            val minDate = DateValidatorPointForward.now()
            // Timed start date: the end is reset to the start plus config.eventLength minutes (for
            // example, 10:00 with a length of 60 gives 11:00), and both end labels are refreshed
            // because the end can cross midnight.
            showDatePicker(startCalendar, binding.eventWhenDateStart, minDate) {
                endCalendar.time = startCalendar.time
                endCalendar.add(Calendar.MINUTE, config.eventLength)
                setDateText(binding.eventWhenDateEnd, endCalendar.time)
                setTimeText(binding.hourEnd, endCalendar.time)
                notifyObservers(startCalendar.time)
            }
        }
        binding.eventWhenDateEndLabel.setOnClickListener {
            val beforeDate = startCalendar.time.toCalendar(true).apply {
                add(Calendar.DAY_OF_MONTH, -1)
            }
            val validator = DateValidatorPointForward.from(beforeDate.timeInMillis)
            showDatePicker(endCalendar, binding.eventWhenDateEnd, validator)
        }

        binding.eventWhenHourStartLabel.setOnClickListener {
            // A new start time resets the end to the start plus config.eventLength minutes, then
            // observers get the new start.
            showTimePicker(startCalendar, binding.hourStart) {
                endCalendar.time = startCalendar.time
                endCalendar.add(Calendar.MINUTE, config.eventLength)
                setTimeText(binding.hourEnd, endCalendar.time)
                notifyObservers(startCalendar.time)
            }
        }
        binding.eventWhenHourEndLabel.setOnClickListener {
            showTimePicker(endCalendar, binding.hourEnd)
        }
    }

    /**
     * Returns a fresh calendar config.eventLength minutes after the given date, leaving that
     * date's calendar unchanged.
     */
    private fun computeEndCalendar(date: Calendar): Calendar {
        return calendarOf(config).apply {
            time = date.time
            add(Calendar.MINUTE, config.eventLength)
        }
    }

    /**
     * Stores the flag and swaps the two layouts; the calendars are not touched, so both modes
     * share the same start and end.
     */
    private fun setAllDay(allDay: Boolean) {
        this.allDay = allDay
        if (allDay) {
            binding.clAllDay.visibility = View.VISIBLE
            binding.clNotAllDay.visibility = View.GONE
        } else {
            binding.clNotAllDay.visibility = View.VISIBLE
            binding.clAllDay.visibility = View.GONE
        }
    }

    private fun setDateText(view: AppCompatTextView, date: Date) {
        view.text = dateFormat.format(date)
    }

    private fun setTimeText(view: AppCompatTextView, date: Date) {
        view.text = timeFormat.format(date)
    }

    private fun updateAllDayLabels(start: Date, end: Date) {
        setDateText(binding.eventWhenDateStartAllDay, start)
        setDateText(binding.eventWhenDateEndAllDay, end)
    }

    private fun updateTimedLabels(start: Date, end: Date) {
        setDateText(binding.eventWhenDateStart, start)
        setDateText(binding.eventWhenDateEnd, end)
        setTimeText(binding.hourStart, start)
        setTimeText(binding.hourEnd, end)
    }

    override fun isAvailable() = true

    /**
     * Loads saved values into the calendars and both label sets; observers are not notified.
     */
    override fun fillForm(formData: CalendarEventFormData) {
        setAllDay(formData.allDay)
        binding.switchAllDay.isChecked = formData.allDay
        if (formData.allDay) {
            // All-day: only year, month and day are copied, so the calendars keep their current
            // time of day.
            val dateStart = calendarOf(config, formData.dateStart)
            startCalendar.set(Calendar.YEAR, dateStart[Calendar.YEAR])
            startCalendar.set(Calendar.MONTH, dateStart[Calendar.MONTH])
            startCalendar.set(Calendar.DAY_OF_MONTH, dateStart[Calendar.DAY_OF_MONTH])

            val dateEnd = calendarOf(config, formData.dateEnd)
            endCalendar.set(Calendar.YEAR, dateEnd[Calendar.YEAR])
            endCalendar.set(Calendar.MONTH, dateEnd[Calendar.MONTH])
            endCalendar.set(Calendar.DAY_OF_MONTH, dateEnd[Calendar.DAY_OF_MONTH])
            endCalendar.add(Calendar.DAY_OF_MONTH, -1) // shows the day before the stored end date
        } else {
            // Timed: the stored instants replace the calendars' values outright.
            startCalendar.time = formData.dateStart
            endCalendar.time = formData.dateEnd
        }

        updateAllDayLabels(startCalendar.time, endCalendar.time)
        updateTimedLabels(startCalendar.time, endCalendar.time)
    }

    /**
     * Copies the flag and both calendars' instants as they currently stand.
     */
    override fun saveForm(formData: CalendarEventFormData) {
        formData.allDay = allDay
        formData.dateStart = startCalendar.time
        formData.dateEnd = endCalendar.time
    }
}
