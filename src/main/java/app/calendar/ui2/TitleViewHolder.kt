/*
 * Fills a month section header with the item's dateLabel, capitalized using the locale from
 * getLocale; a null label sets null text.
 */
package app.calendar.ui2

import app.binding.CalendarMonthSectionBinding
import app.scheduler.SchedulerContent
import app.scheduler2.ScheduleItem
import app.util.getLocale

class TitleViewHolder(private val binding: CalendarMonthSectionBinding) : CalendarViewHolder(binding.root) {

    override fun bind(itemViewCalendarEvent: ScheduleItem, position: Int, adapterContext: SchedulerContent) {
        binding.scheduleMonthSec.text = itemViewCalendarEvent.dateLabel?.capitalize(getLocale())
    }
}
