/*
 * Handles a push broadcast that carries an account id and a folder. Each stored email is mapped to
 * its internal id. A known id leads to a notification, and an unknown id unsubscribes that
 * account's push token. The notification is built from a parcelable payload when the intent has
 * one; otherwise unseen mail for the folder is requested.
 */
package app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.cache.PushTokenManager
import app.cache.UnseenMailChecker
import app.logging.AppLogger
import app.login.AccountManager
import app.preferences.PreferenceKey
import app.preferences.getPreferenceStringSet
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.notification.MailNotificationData
import br.com.obnelia.appmail.model.notification.NewNotificationDataParcelable
import java.lang.ref.WeakReference

class PushMailReceiver : BroadcastReceiver() {

    private var contextRef: WeakReference<Context>? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        AppLogger.debug(LOG_TAG, "receive")
        if (context != null) {
            contextRef = WeakReference(context)
        }
        // Both extras must be present; a null intent or a missing extra is only logged as invalid.
        val accountId = intent?.getStringExtra(TAG_ID)
        val folder = intent?.getStringExtra(TAG_FOLDER)
        if (accountId != null && folder != null) {
            // Keys are internal ids from getInternalEmail and values are the stored addresses, so
            // two addresses with the same internal id leave only the later one.
            val emailMap = LinkedHashMap<String, String>()
            AppMail.preferences.getPreferenceStringSet(PreferenceKey.EMAILS).forEach { email ->
                emailMap[AccountManager.getInternalEmail(email)] = email
            }
            if (emailMap.containsKey(accountId)) {
                emailMap[accountId]?.let { showNotification(it, folder, intent) }
            } else {
                // The id has no stored account, so pushes for it are unsubscribed.
                PushTokenManager.instance.unsubscribePushToken(accountId, true)
            }
        } else {
            AppLogger.error(LOG_TAG, "receive not valid push notification")
        }
    }

    private fun showNotification(email: String, folder: String, intent: Intent?) {
        // The payload is optional; without it, unseen mail is fetched for the folder instead.
        val notificationData =
            intent?.getParcelableExtra<NewNotificationDataParcelable>(NEW_NOTIFICATION)
                ?.newNotificationData

        if (notificationData == null) {
            UnseenMailChecker.instance.requestUnseen(email, folder)
        } else {
            // The folder name from the intent is resolved to the origin stored in the notification
            // data.
            val origin = UnseenMailChecker.instance.folderByName(folder)
            UnseenMailChecker.instance.createNotification(
                MailNotificationData(
                    notificationData.to.email,
                    origin,
                    notificationData.toMailPreview(),
                    notificationData.snippet
                )
            )
        }
    }

    companion object {

        private const val LOG_TAG = "onReceive"
        /**
         * The key is named email, but its value is compared against internal ids, not stored
         * addresses.
         */
        private const val TAG_ID = "email"
        private const val TAG_FOLDER = "folder"
        private const val NEW_NOTIFICATION = "new_notification"
    }
}
