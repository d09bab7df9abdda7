/*
 * Models one row of the schedule list: an event, a month section, an empty day, or a loading or
 * error state, with the kind fixed at construction. The date-based labels are derived lazily from
 * date, which the scheduler may overwrite after construction.
 */
package app.scheduler2

import app.scheduler2.ScheduleItem.ScheduleItemType.SCHEDULER_EMPTY_EVENT
import app.scheduler2.ScheduleItem.ScheduleItemType.SCHEDULER_EVENT
import app.scheduler2.ScheduleItem.ScheduleItemType.SCHEDULER_MONTH_SECTION
import app.util.formatMonthYear
import app.util.formatWeekdayShort
import app.util.getCalendarField
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import java.util.Calendar
import java.util.Date

class ScheduleItem(itemType: ScheduleItemType) {

    enum class ScheduleItemType(val value: Int) {
        SCHEDULER_LOADING(0),
        SCHEDULER_ERROR(1),
        SCHEDULER_EVENT(2),
        SCHEDULER_MONTH_SECTION(3),
        SCHEDULER_EMPTY_EVENT(4)
    }

    val itemType: ScheduleItemType = itemType

    /**
     * Set only by the event constructor, so it stays null for every other kind.
     */
    var event: CalendarEvent? = null
        private set

    var date: Date? = null

    var showTime = false
    /**
     * The first row keeps these defaults, and expandEvents recomputes both for every later row.
     */
    var showDate = true

    constructor(event: CalendarEvent) : this(SCHEDULER_EVENT) {
        this.event = event
        this.date = event.dateStart
    }

    constructor(monthSection: Date) : this(SCHEDULER_MONTH_SECTION) {
        this.date = monthSection
    }

    //region Helpers

    val dayLabel: String? by lazy { date?.formatWeekdayShort() }

    /**
     * Like dayLabel and dayOfMonth, this is computed once on first read, so date must be final by
     * then; later changes to date are not reflected.
     */
    val dateLabel: String? by lazy { date?.formatMonthYear() }

    val dayOfMonth: Int? by lazy { date?.getCalendarField(Calendar.DAY_OF_MONTH) }

    //endregion

    companion object ScheduleItemFactory {

        fun createEmptyItem(dateReference: Date) = ScheduleItem(SCHEDULER_EMPTY_EVENT).apply {
            this.date = dateReference
        }
    }
}
