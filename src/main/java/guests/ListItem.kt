package guests

import br.com.obnelia.appmail.model.calendar.CalendarAttendee

/**
 * A row of an attendee list: the guests header, one attendee, or the "see more" row with the
 * number of attendees not shown.
 */
class ListItem(
    val attendee: CalendarAttendee? = null,
    val count: Int = 0,
    val type: ItemType = if (attendee != null) ItemType.ATTENDEE else ItemType.SEE_MORE
) {
    var showHint = false
    var isDeletable = false
    var isLast = false

    enum class ItemType(val viewType: Int) {
        SECTION_GUESTS(0),
        ATTENDEE(1),
        SEE_MORE(2)
    }
}
