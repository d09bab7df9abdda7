package app.calendar.local

import app.binding.LocalInputBinding

/** Presenter of the location screen: shows the text and returns it on save. */
interface CalendarLocalContract {
    fun bind(binding: LocalInputBinding, view: BaseCalendarLocalActivity)
    fun showLocation(location: String?)
    fun save()
}
