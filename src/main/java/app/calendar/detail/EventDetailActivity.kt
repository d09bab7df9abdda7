/*
 * Abstract event-detail screen whose screen value the presenter uses when tagging analytics
 * events.
 */
package app.calendar.detail

import analytics.ScreenName
import app.launcher.BaseMailActivity

abstract class EventDetailActivity : BaseMailActivity() {
  companion object {

  }

  val screen = ScreenName.CALENDARIO_DETALHE_EVENTO

}
