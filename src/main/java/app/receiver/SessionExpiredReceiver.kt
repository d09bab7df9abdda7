/*
 * On an invalid-session broadcast, opens the splash screen in a fresh task.
 */
package app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.logging.AppLogger
import br.com.obnelia.appmail.SplashActivity

class SessionExpiredReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        AppLogger.debug(LOG_TAG, "invalid session receive")
        val splashIntent = Intent(context, SplashActivity::class.java)
        // NEW_TASK lets a receiver context start an activity, and CLEAR_TASK removes the existing
        // task's activities so the user cannot navigate back.
        splashIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        context?.startActivity(splashIntent)
    }

    companion object {
        private const val LOG_TAG = "example.mailclient.INVALID_SESSION"
    }
}
