/*
 * Gives every calendar fragment the same analytics screen name.
 */
package app.calendar

import analytics.ScreenName
import androidx.fragment.app.Fragment

abstract class BaseCalendarFragment : Fragment() {
    val screen: ScreenName = ScreenName.CALENDARIO_AGENDA
}
