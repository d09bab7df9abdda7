/*
 * Contract between the event-detail screen and its presenter: bind fills the read-only detail
 * layout from one event, and openEditScreen launches editing of that event with the state bind
 * received.
 */
package app.calendar.detail

import app.binding.DetailEventBinding
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import java.util.Date

interface EventDetailContract {
  fun bind(binding: DetailEventBinding, view: EventDetailActivity, calendar: String, config: CalendarConfig, referenceDate: Date?, event: CalendarEvent)
  fun openEditScreen(view: EventDetailActivity)
}
