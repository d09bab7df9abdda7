/*
 * Refreshes the OAuth token of every email listed in the input data, with one synchronous request
 * per email on the worker thread. Each response is parsed and then stored through AccountManager,
 * turned into a failure or retry by its error code, or logged, and the per-email results are
 * merged into one Result. An invalid session clears the whole AppMail session and fails.
 */
package br.com.obnelia.appmail.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.UORefreshOAuthRequest
import br.com.obnelia.appmail.requests.retrofit.adapter.AuthAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.UOResponseJson
import com.google.gson.JsonObject
import app.logging.AppLogger
import app.login.AccountManager

internal class OauthRefreshTokenWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    /**
     * "INVALID_SESSION" clears the session and fails for good; any other error code asks
     * WorkManager to retry.
     */
    private fun handleError(e: br.com.obnelia.appmail.model.error.Error): ListenableWorker.Result {
        return if (e.code == "INVALID_SESSION") {
            AppMail.clearSession()
            AppLogger.instance.error("onRequestError", "Finish with error", Error("Invalid session"))
            ListenableWorker.Result.failure()
        } else {
            AppLogger.instance.error("onRequestError", "Finish with error", Error("Reponse error code: ${e.code}"))
            ListenableWorker.Result.retry()
        }
    }

    private fun storeRefreshedToken(email: String, jsonResponse: JsonObject): ListenableWorker.Result {
        val adapter = AuthAdapter()
        // Parsing or storing errors become a retry; the refresh time is recorded only after the
        // token itself is stored.
        return runCatching {
            val token = adapter.from(jsonResponse).token.code
            AccountManager.setToken(email, token)
            AccountManager.setLastRefreshOauth(email)
            AppLogger.instance.info("onRequestSuccess", "Success refreshing token for: $email")
            ListenableWorker.Result.success()
        }.getOrElse {
            AppLogger.instance.error("doWork", "Error to parse result", it)
            ListenableWorker.Result.retry()
        }
    }

    /**
     * Runs the request synchronously on the worker thread. Returns null if the request fails or the
     * body cannot be converted, and the caller treats that as a retry.
     */
    private fun fetchRefreshedToken(email: String): UOResponseJson? {
        val req = UORefreshOAuthRequest(email, null)
        // getOrElse is inline, so the return here leaves fetchRefreshedToken with null when the
        // request throws.
        val response = runCatching { req.doRequest().execute() }.getOrElse {
            AppLogger.instance.error("doWork", "Error to execute request", it)
            return null
        }
        return runCatching {
            // A body that fails conversion is logged and also yields null.
            SimpleJsonCallbackListener.JSON_CONVERTER.fromJson(response.body(), UOResponseJson::class.java)
        }.onFailure {
            AppLogger.instance.error("doWork", "Error to parse request", it)
        }.getOrNull()
    }

    override fun doWork(): ListenableWorker.Result {
        AppLogger.instance.debug("doWork", "Initialazing token refresh")
        // A missing array counts as empty, which leaves bkResult null and ends in failure.
        val emails = inputData.getStringArray("key.user.emails") ?: arrayOf()
        // refesh token for all emails
        var bkResult: ListenableWorker.Result? = null

        // A success never overwrites an earlier non-success result, so any email that needs retry
        // or failed is reported.
        emails.forEach { email ->
            val response = fetchRefreshedToken(email)
            val current = if (response == null) {
                AppLogger.instance.warn("doWork", "Error in request, response is null, calling retry")
                ListenableWorker.Result.retry()
            } else if (response.isError) handleError(response.error!!)
            else if (response.result != null) {
                val result = response.result!!.asJsonObject
                storeRefreshedToken(email, result)
            } else {
                // A response with neither an error nor a result fails without retry.
                AppLogger.instance.error("doWork", "Unknow error", UnknownError())
                ListenableWorker.Result.failure()
            }
            // Among non-successes the later one wins: failure then retry gives retry, while
            // success, retry, success also gives retry.
            if (bkResult == null || current !is ListenableWorker.Result.Success) bkResult = current
        }

        return bkResult ?: ListenableWorker.Result.failure()
    }

    companion object
}
