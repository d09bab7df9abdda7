/*
 * Gives short names to the calendar dimension resource ids. Callers pass them to
 * Resources.getDimension to get pixels.
 */
package calendarres

import br.com.obnelia.mail.uolhost.R

/** Dimension resources of the calendar grids and lists. */
object DimenRes {
    val textHeight = R.dimen.calendar_text_height
    val textPadding = R.dimen.calendar_text_padding
    val margin = R.dimen.calendar_margin
    val itemHeight = R.dimen.calendar_item_height
    /**
     * spacing and itemSpacing are the same id, calendar_item_spacing.
     */
    val spacing = R.dimen.calendar_item_spacing
    val itemSpacing = R.dimen.calendar_item_spacing
    val eventItemHeight = R.dimen.calendar_event_item_height
    /**
     * EventItemDecoration reads this as the bottom gap of each event row.
     */
    val eventSpacing = R.dimen.calendar_event_spacing
    val headerHeight = R.dimen.calendar_header_height
    val dayTextSize = R.dimen.calendar_day_text_size
    val eventTextSize = R.dimen.calendar_event_text_size
}
