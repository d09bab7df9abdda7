/*
 * Shows an event's subject and colour on the subject form. The form is filled once on construction
 * and again on each later fillForm call. When the event has no colour, the colour parsed from a
 * default-name string resource is used instead.
 */
package app.calendar.ui

import app.binding.EventSubjectBinding
import calendar2.CalendarEventFormData
import calendar2.EventColor
import app.util.setBackgroundTint
import app.util.toCalendarEventColor
import br.com.obnelia.mail.uolhost.R

class EventColorView(
    private val binding: EventSubjectBinding,
    detailFormData: CalendarEventFormData
) : FormBinder {

    init {
        fillForm(detailFormData)
    }

    private fun applyColor(color: EventColor?) {
        // When no colour can be resolved, both swatches keep whatever tint they already had.
        color?.also {
            binding.eventColor.bkBorder.setBackgroundTint(color, 1)
            binding.eventColor.bkContent.setBackgroundTint(color, 0)
        }
    }

    override fun fillForm(formData: CalendarEventFormData) {
        binding.subjectInput.setText(formData.name)
        val color = formData.color ?: binding.root.context
            .getString(R.string.calendar_color_event_default_name)
            .toCalendarEventColor()

        applyColor(color)
    }
}
