/*
 * Receives Firebase Cloud Messaging pushes and relays them inside the app through the local
 * broadcast manager. onMessageReceived dispatches on the payload's type key: new_mail and
 * new_message both broadcast the same new-mail action with email and folder extras.
 * invalidate_token removes all accounts when the pushed address matches a stored one. A refreshed
 * token is broadcast under NEW_PUSH_TOKEN. Payloads without a type are dropped silently, while
 * unknown types and missing keys are only logged.
 */
package br.com.obnelia.appmail.service

import android.content.Intent
import android.util.Log
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.notification.NewNotificationData
import br.com.obnelia.appmail.model.notification.NewNotificationDataParcelable
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import app.login.AccountManager
import app.logging.AppLogger
import app.preferences.PreferenceKey
import app.preferences.getPreferenceStringSet
import app.util.decodeBase64

class UOFirebaseInstanceService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        AppLogger.instance.trace("UOFirebaseInstanceService", "From: ${remoteMessage.from}")
        AppLogger.instance.trace("UOFirebaseInstanceService", "Message data payload: $data")
        // Check if message contains a data payload.
        if (data.isNotEmpty() && data.containsKey("type")) {
            when (data["type"]) {
                "new_mail" -> handleNewMail(data)
                "new_message" -> handleNewMessage(data)
                "invalidate_token" -> invalidateToken(data)
                else -> AppLogger.instance.warning("UOFirebaseInstanceService", "Type unknown: ${data["type"]}")
            }
        }
    }

    /**
     * Only broadcasts the token and does not register it anywhere, so a receiver filtering on
     * NEW_PUSH_TOKEN must be registered to act on it.
     */
    override fun onNewToken(token: String) {
        val intent = Intent()
        intent.action = NEW_PUSH_TOKEN
        intent.putExtra("new_push_token", token)
        AppMail.getLocalBroadcastManager().sendBroadcast(intent)
    }

    /**
     * Broadcasts only if the payload parses; the user and folder extras come from the parsed data,
     * and the whole preview rides along as new_notification.
     */
    private fun handleNewMail(data: Map<String, String>) {
        val mailNotification = parseNewMailData(data)
        if (mailNotification != null) {
            val intent = Intent()
            intent.action = NEW_MAIL_INTENT
            intent.putExtra("email", mailNotification.user)
            intent.putExtra("folder", mailNotification.folder)
            intent.putExtra("new_notification", NewNotificationDataParcelable(mailNotification))
            AppMail.getLocalBroadcastManager().sendBroadcast(intent)
        } else {
            AppLogger.instance.warning("newMail", "Mailpreview data not found")
        }
    }

    /**
     * Uses the same action as handleNewMail but adds no new_notification extra, so receivers of
     * that action must cope with its absence.
     */
    private fun handleNewMessage(data: Map<String, String>) {
        if (data.containsKey("email") && data.containsKey("folder")) {
            //Send local broadcast
            val intent = Intent()
            intent.action = NEW_MAIL_INTENT
            intent.putExtra("email", data["email"])
            intent.putExtra("folder", data["folder"])
            AppMail.getLocalBroadcastManager().sendBroadcast(intent)
        } else {
            AppLogger.instance.warning("UOFirebaseInstanceService::newMessage", "Not found keys")
        }
    }

    private fun invalidateToken(data: Map<String, String>) {
        if (data.containsKey("email")) {
            val email = data["email"]
            val preferenceEmails = AppMail.preferences.getPreferenceStringSet(PreferenceKey.EMAILS).map {
                AccountManager.getInternalEmail(it)
            }
            // Stored emails are compared in their getInternalEmail form, so a push for an account
            // not stored here changes nothing.
            if (email == null || !preferenceEmails.contains(email)
            ) {
                return
            }

            AccountManager.removeAllAccounts()
            AppMail.unregisterReceivers()

            val lifecycle = (application as? AppMail)?.lifecycleTracker
            // If the application is not AppMail or has no tracker, count falls back to 1 and the
            // broadcast is still sent; only a reported zero skips it.
            val count = lifecycle?.activeCount() ?: 1
            if (count > 0) {
                AppMail.sendInvalidSessionBroadcast()
            }

        } else {
            AppLogger.instance.warning("UOFirebaseInstanceService::invalidateToken", "Not found keys")
        }
    }

    /**
     * Prefers a non-empty encoded_mail value, Base64-decoded, over the plain mail value. For
     * example, an empty encoded_mail next to a mail value takes the mail branch. With neither key
     * it returns null, and a parse failure is logged and also yields null.
     */
    private fun parseNewMailData(data: Map<String, String>): NewNotificationData? {
        var newNotificationData: NewNotificationData? = null
        val toJson: String? = when {
            data.containsKey("encoded_mail") && data["encoded_mail"]!!.isNotEmpty() -> {
                AppLogger.instance.warn("parseNewMailData", "Using encoded notification mail data")
                data["encoded_mail"]!!.decodeBase64()
            }
            data.containsKey("mail") -> data["mail"]
            else -> return null
        }

        try {
            newNotificationData = Gson().fromJson<NewNotificationData>(toJson, NewNotificationData::class.java)
        } catch (t: Throwable) {
            Log.e("parseNewMailData", "error to parse mail data, error: ${t.message}, data: ${data["mail"]}")
        }
        return newNotificationData
    }


    companion object {
        /**
         * Private, so any receiver must filter on this exact literal to get new-mail broadcasts.
         */
        private const val NEW_MAIL_INTENT = "br.com.obnelia.mail.uolhost.NEW_MAIL"
        const val NEW_PUSH_TOKEN = "br.com.obnelia.mail.uolhost.NEW_PUSH_TOKEN"
    }
}
