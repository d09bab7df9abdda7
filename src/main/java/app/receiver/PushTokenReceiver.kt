/*
 * On a new push token broadcast, subscribes the token for every stored email whose notification
 * setting is true. A missing token changes nothing.
 */
package app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.cache.PushTokenManager
import app.logging.AppLogger
import app.login.AccountManager
import app.preferences.PreferenceKey
import app.preferences.getPreferenceStringSet
import br.com.obnelia.appmail.AppMail

class PushTokenReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        AppLogger.debug(LOG_TAG, "receive")
        val token = intent?.getStringExtra(TAG_TOKEN)
        if (token != null) {
            AppMail.preferences.getPreferenceStringSet(PreferenceKey.EMAILS).forEach { email ->
                if (AccountManager.getNotificationEnabled(email) == true)
                    PushTokenManager.instance.subscribeWithToken(email, token)
            }
        }
    }

    companion object {

        private const val LOG_TAG = "example.mailclient.NEW_MAIL"
        private const val TAG_TOKEN = "new_push_token"
    }
}
