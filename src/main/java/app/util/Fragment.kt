package app.util

import androidx.fragment.app.Fragment
import app.launcher.BaseMailActivity

/**
 * Shows nothing unless activity is a BaseMailActivity.
 */
fun Fragment.showMessage(msg: String, duration: Int) {
    (activity as? BaseMailActivity)
        ?.showToast(
            msg = msg,
            duration = duration
        )
}
