package app.util

import androidx.fragment.app.Fragment
import app.launcher.BaseMailActivity

/**
 * Shows nothing unless K() returns a BaseMailActivity.
 */
fun Fragment.showMessage(msg: String, duration: Int) {
    (K() as? BaseMailActivity)
        ?.showToast(
            text = msg,
            duration = duration
        )
}
