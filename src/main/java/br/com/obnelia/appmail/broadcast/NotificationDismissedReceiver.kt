package br.com.obnelia.appmail.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.logging.AppLogger

/**
 * Told when the user swipes a new-mail notification away. The intent carries no extras, so
 * there is nothing to undo or update; the dismissal is only logged.
 */
class NotificationDismissedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        AppLogger.debug("NotificationDismissedReceiver", "Mail notification dismissed")
    }
}
