/*
 * Gives Kotlin names to the colour resource ids used by the calendar day cells, headers and
 * skeleton placeholders. Each property holds only an id, which the reader resolves to a colour.
 */
package res

import br.com.obnelia.mail.uolhost.R

/** Colour resources of the calendar views. */
object ThemeColors {
    val currentMonthBackground = R.color.calendar_current_month_background
    val currentMonthTextColor = R.color.calendar_current_month_text
    val otherMonthBackground = R.color.calendar_other_month_background
    val otherMonthTextColor = R.color.calendar_other_month_text
    val todayTextColor = R.color.calendar_today_text
    val selectedDayText = R.color.calendar_selected_day_text
    /**
     * Same resource as todayTextColor, so a change to that colour affects both names.
     */
    val todayText = R.color.calendar_today_text
    val defaultDayText = R.color.calendar_default_day_text
    val skeletonStart = R.color.skeleton_start
    val skeletonEnd = R.color.skeleton_end
    val headerColor = R.color.calendar_header_color
    val dayColor = R.color.calendar_day_color
}
