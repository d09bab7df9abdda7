/*
 * Holds the chosen first day of the week and whether its setting is expanded, which starts as
 * true. Each day pairs a label string resource with an index from 0 for Sunday to 6 for Saturday.
 */
package app.calendar.editor

import androidx.annotation.StringRes
import br.com.obnelia.mail.uolhost.R

class WeekStartSetting(val type: Weekday) {

    enum class Weekday(@StringRes val labelRes: Int, val index: Int) {
        SUNDAY(R.string.calendar_week_day_sunday_ref, 0),
        MONDAY(R.string.calendar_week_day_monday_ref, 1),
        TUESDAY(R.string.calendar_week_day_tuesday_ref, 2),
        WEDNESDAY(R.string.calendar_week_day_wednesday_ref, 3),
        THURSDAY(R.string.calendar_week_day_thursday_ref, 4),
        FRIDAY(R.string.calendar_week_day_friday_ref, 5),
        SATURDAY(R.string.calendar_week_day_saturday_ref, 6)
    }

    var isExpanded = true
}
