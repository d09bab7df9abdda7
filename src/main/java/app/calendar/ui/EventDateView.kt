/*
 * Writes an event's date line and its start and end times into the details view, once on
 * construction and again on each fillForm call. An all-day event shows a fixed label and hides the
 * end time and its separator.
 */
package app.calendar.ui

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.binding.EventDetailsBinding2
import calendar2.CalendarEventFormData
import app.util.getLocale
import br.com.obnelia.mail.uolhost.R
import java.text.SimpleDateFormat
import java.util.Date

class EventDateView(
    private val binding: EventDetailsBinding2,
    detailFormData: CalendarEventFormData,
    private val date: Date?
) : FormBinder {

    private val dateFormat = SimpleDateFormat("EEEE dd/MM/yyyy", getLocale())
    private val timeFormat = SimpleDateFormat("HH:mm", getLocale())

    init {
        fillForm(detailFormData)
    }

    private fun setDateText(view: AppCompatTextView, date: Date) {
        // The pattern begins with the full weekday name, followed by dd/MM/yyyy. Capitalizing with
        // the same locale upper-cases only that first letter.
        view.text = dateFormat.format(date).capitalize(getLocale())
    }

    private fun setTimeText(view: AppCompatTextView, date: Date) {
        view.text = timeFormat.format(date)
    }

    override fun fillForm(formData: CalendarEventFormData) {

        // A non-null constructor date takes precedence over the event's start, but only for the
        // date line; the times always come from formData.
        setDateText(binding.dateText, date ?: formData.dateStart)

        if (formData.allDay) {
            binding.hourStartText.setText(R.string.calendar_all_day)
            binding.untilText.visibility = View.GONE
            binding.hourEndText.visibility = View.GONE
        } else {
            setTimeText(binding.hourStartText, formData.dateStart)
            setTimeText(binding.hourEndText, formData.dateEnd)
            // Both views are made visible again here because an earlier all-day fill may have
            // hidden them.
            binding.untilText.visibility = View.VISIBLE
            binding.hourEndText.visibility = View.VISIBLE
        }
    }
}
