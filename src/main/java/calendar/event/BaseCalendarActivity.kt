/*
 * Base for calendar screens: subclasses supply the screen name, tracking data and progress display
 * that the event presenter calls. Before each startActivityForResult it toggles the soft input
 * through InputMethodManager, and skips this when the service cast fails.
 */
package calendar.event

import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import analytics.ScreenName
import app.launcher.BaseMailActivity

abstract class BaseCalendarActivity : BaseMailActivity() {
    companion object {

    }

    abstract val screen: ScreenName
    abstract val trackingData: Map<String, String>

    abstract fun showProgress()

    abstract fun hideProgress()

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)?.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0)
        super.startActivityForResult(intent, requestCode, options)
    }
}
