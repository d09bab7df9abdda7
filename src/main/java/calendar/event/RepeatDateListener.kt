/*
 * Relays every date the date-time form reports to the recurrence presenter as its new start date.
 */
package calendar.event

import app.calendar.editor.EventDateTimeForm
import app.calendar.editor.RecurrencePresenter
import java.util.Date

class RepeatDateListener internal constructor(private val presenter: RecurrencePresenter) : EventDateTimeForm.DateObserver {
    override fun onDateChanged(date: Date) {
        presenter.setStartDate(date)
    }

}
