/*
 * Base class for calendar settings activities that fixes their analytics screen name.
 */
package calendar.settings

import analytics.ScreenName
import app.launcher.BaseMailActivity

abstract class CalendarSettingsActivity : BaseMailActivity() {

    val screen: ScreenName = ScreenName.CALENDARIO_CONFIGURACAO
}
