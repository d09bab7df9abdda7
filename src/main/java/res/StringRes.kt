package res

import br.com.obnelia.mail.uolhost.R

/** String resources of the calendar grids, each taking the number of hidden events. */
object StringRes {
    val allDayMore = R.string.calendar_all_day_more
    val moreEvents = R.string.calendar_more_events
}
