/*
 * Extends FormBinder with writing values back into event form data and an availability check.
 */
package app.calendar.editor

import app.calendar.ui.FormBinder
import calendar2.CalendarEventFormData

interface FormController : FormBinder {

    fun saveForm(formData: CalendarEventFormData)
    fun isAvailable(): Boolean
}
