/*
 * Registers and removes this device's Firebase push token on the mail server per account, serving
 * as the single listener for both request types. Subscribe and unsubscribe fetch the current token
 * asynchronously before enqueuing the request, and the callbacks set each account's notification
 * flag in AccountManager. resubscribeIfNeeded runs a one-time bulk subscribe governed by a remote
 * setting and a stored flag.
 */
package app.cache

import app.preferences.putPreferenceBoolean
import app.preferences.getPreferenceStringSet
import app.preferences.getPreferenceBoolean
import app.login.AccountManager
import app.logging.AppLogger
import app.preferences.PreferenceKey
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOTokenSubscribeRequest
import br.com.obnelia.appmail.requests.retrofit.UOTokenUnsubscribeRequest
import com.google.firebase.messaging.FirebaseMessaging

class PushTokenManager private constructor(): UOTokenSubscribeRequest.Listener, UOTokenUnsubscribeRequest.Listener {
    companion object {
        val instance: PushTokenManager by lazy { PushTokenManager() }
    }

    fun resubscribeIfNeeded() {
        // Reinscreve o token de push de todas as contas uma única vez enquanto a configuração remota estiver ativa;
        // quando ela é desativada, a marca WAS_RESUBSCRIBE_PUSH_TOKEN volta para falso, permitindo uma nova reinscrição.
        val preferences = AppMail.preferences
        val firebaseManager = AppMail.configFirebaseManager
        val shouldResubscribeToken = firebaseManager.get<Boolean>("constants_subscribe_push_token_again") ?: false
        val wasToActive = preferences.getPreferenceBoolean(PreferenceKey.WAS_RESUBSCRIBE_PUSH_TOKEN, false)

        if(shouldResubscribeToken && !wasToActive) {
            val emails = preferences.getPreferenceStringSet(PreferenceKey.EMAILS)
            for(email in emails) {
                subscribePushToken(email)
            }
            // The flag is set right after enqueuing, not on success, so this method sends no
            // second round while the setting stays on, whatever the replies were.
            preferences.putPreferenceBoolean(PreferenceKey.WAS_RESUBSCRIBE_PUSH_TOKEN, true)
        } else if(!shouldResubscribeToken && wasToActive) {
            preferences.putPreferenceBoolean(PreferenceKey.WAS_RESUBSCRIBE_PUSH_TOKEN, false)
        }
    }

    fun subscribePushToken(email: String) {
        // If fetching the token fails, no request is sent and nothing is logged.
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            if(it.isSuccessful) {
                val token = it.result as String
                val request = UOTokenSubscribeRequest(this, email, token)
                request.enqueue()
            }
        }
    }

    fun unsubscribePushToken(email: String, isInternal: Boolean = false) {
        // Callers already holding the internal address pass isInternal to skip the lookup; a blank
        // address stops the call before any token fetch.
        val internalEmail = if(isInternal) { email } else { AccountManager.getInternalEmail(email) }

        if(internalEmail.isBlank()) return

        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            if(it.isSuccessful) {
                val token = it.result as String
                val request = UOTokenUnsubscribeRequest(this, internalEmail, token)
                request.enqueue()
            }
        }
    }

    /**
     * Uses the token supplied by the caller instead of fetching the current one.
     */
    fun subscribeWithToken(email: String, newPushToken: String) {
        UOTokenSubscribeRequest(this, email, newPushToken).enqueue()
    }

    override fun onTokenSubscribeError(error: Error) {
        AppLogger.error("PushTokenManager", "Not subscribe push token")
    }

    override fun onTokenSubscribeSuccess(email: String) {
        AccountManager.setNotificationEnabled(email, true)
    }

    override fun onTokenUnsubscribeError(error: Error) {
        AppLogger.error("PushTokenManager", "Not unsubscribe push token")
    }

    override fun onTokenUnsubscribeSuccess(internalEmail: String) {
        // The reply carries the internal address, so stored addresses are keyed by their internal
        // form to find the account; if two share one, associateBy keeps the last, and an unknown
        // address changes no flag.
        val emails = AppMail.preferences.getPreferenceStringSet(PreferenceKey.EMAILS).associateBy { AccountManager.getInternalEmail(it) }
        val email = emails[internalEmail]
        email?.let {
            AccountManager.setNotificationEnabled(it, false)
        }
    }
}
