/*
 * Picks the stored accounts whose OAuth token is due for refresh and hands their addresses to a
 * background worker through WorkManager. refreshExpiredTokens filters AccountManager.emails with
 * isRefreshDue and enqueues one unique, delayed job. As refresh listener, the success callback
 * stores the new token and timestamp, which restarts that account's due clock.
 */
package app.cache

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.auth.login.LoginConfig
import app.login.AccountManager
import app.logging.AppLogger
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UORefreshOAuthRequest
import br.com.obnelia.appmail.worker.OauthRefreshTokenWorker
import java.lang.ref.WeakReference
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class OauthTokenRefresher(
    private val oauthManager: LoginConfig,
    context: Context
): UORefreshOAuthRequest.Listener {
    /**
     * When the remote setting is absent this is 0, so every account with a recorded refresh counts
     * as due.
     */
    private val refreshAfterHours = AppMail.configFirebaseManager.get<Int>("oauth_refresh_in_hours") ?: 0
    private val contextRef = WeakReference(context)
    private var refreshInProgress = false

    /**
     * Accounts with no recorded refresh are never due. The gap is truncated to whole hours: with a
     * 24-hour setting, 23h59m ago gives 23 (not due) and 30 hours ago gives 30 (due).
     */
    private fun isRefreshDue(email: String): Boolean {
        val lastRefresh = AccountManager.getLastRefreshOauth(email)

        if(lastRefresh == null) {
            return false
        }

        val now = GregorianCalendar().timeInMillis
        val diff = abs(now - lastRefresh)
        val totalRefreshHours = TimeUnit.MILLISECONDS.toHours(diff)

        return (totalRefreshHours >= refreshAfterHours)
    }

    /***
     * Fazer o refresh do token dos emails que tem o token expirado
     */
    fun refreshExpiredTokens() {
        val context = contextRef.get()

        // Stops when OAuth is off, a run was already started on this instance, or the weakly held
        // Context has been collected.
        if(!oauthManager.isOAuthEnabled || refreshInProgress || context == null) return

        refreshInProgress = true

        // Objetivo agora é filtrar quais emails precisam ter o token atualizado
        AppLogger.info("refresh", "Oauth is enabled, checking tokens to refresh")
        val emails = AccountManager.emails
        // This list may be empty; the job is still enqueued, with an empty array.
        val emailsToRefresh = emails.filter { isRefreshDue(it) }

            // Configuração do work request
        val workManager = OneTimeWorkRequest.Builder(OauthRefreshTokenWorker::class.java)
        val data = Data.Builder()
            .putStringArray("key.user.emails", emailsToRefresh.toTypedArray())
            .build()
        workManager.setInputData(data)
        workManager.setInitialDelay(10, TimeUnit.SECONDS)

        val work = workManager.build()

        // With KEEP, a new request is dropped while a job with this name is still pending or
        // running.
        WorkManager.getInstance(context).beginUniqueWork("refresh_token_process", ExistingWorkPolicy.KEEP, work).enqueue()
    }

    override fun onRefreshAuthError(error: Error) {
        AppLogger.error("onRefreshAuthError","Error to refresh token: code[${error.code}], message[${error.message}]")
    }

    /**
     * Saving the refresh time makes isRefreshDue measure from this moment.
     */
    override fun onRefreshAuthSuccess(sessionToken: SessionToken, email: String) {
        AppLogger.info("onRefreshAuthSuccess", "Success to refresh token for email[$email]")
        AccountManager.setToken(email, sessionToken.code)
        AccountManager.setLastRefreshOauth(email)
    }
}
