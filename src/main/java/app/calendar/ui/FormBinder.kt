package app.calendar.ui

import calendar2.CalendarEventFormData

/** A section of the event editor or detail screen, filled from the event's form data. */
interface FormBinder {
    fun fillForm(formData: CalendarEventFormData)
}
