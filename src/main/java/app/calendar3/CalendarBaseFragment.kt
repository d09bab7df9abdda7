/*
 * Abstract Fragment base that is a CalendarViewHost whose calendarType defaults to
 * CALENDARIO_AGENDA.
 */
package app.calendar3

import androidx.fragment.app.Fragment
import analytics.ScreenName
import calendar.host.CalendarViewHost

abstract class CalendarBaseFragment : Fragment(), CalendarViewHost {
    override val calendarType: ScreenName = ScreenName.CALENDARIO_AGENDA
}
