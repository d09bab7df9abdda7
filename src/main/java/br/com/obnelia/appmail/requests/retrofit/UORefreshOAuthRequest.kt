/*
 * Refreshes the OAuth session for one email and reports either the new SessionToken or the Error
 * to a weakly held Listener on the main thread. The listener is supplied at construction. The
 * request registers a SimpleJsonCallbackListener with an AuthAdapter and overrides email so that
 * the base request acts for emailToRefresh. The client reuses the base builder but limits reads,
 * writes and the whole call to 20 seconds each.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.AuthAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import br.com.obnelia.appmail.requests.retrofit.service.UserService
import retrofit2.Call
import com.google.gson.JsonElement
import okhttp3.OkHttpClient
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class UORefreshOAuthRequest(private val emailToRefresh: String, listener: Listener? = null)
    : UORetrofitBaseRequest<JsonElement, UserData.AuthResponse>(listener ?: SERVICE_NAME) {

    interface Listener {
        fun onRefreshAuthSuccess(authToken: SessionToken, email: String)
        fun onRefreshAuthError(error: Error)
    }

    companion object {
        const val SERVICE_PATTERN = "[auth]"
        const val SERVICE_NAME = "auth"

        const val TIMEOUT = 20L
        val adapter = AuthAdapter()
    }

    private val userService = httpProvider.create(UserService::class.java)
    /**
     * Weak so that a pending refresh does not keep the listener alive. If the listener is null or
     * has been collected, the results go nowhere.
     */
    private val weakListener = WeakReference(listener)

    init {
        this.addCallbackListener(SimpleJsonCallbackListener(this, AuthAdapter()))
    }

    override fun doRequest(): Call<JsonElement> {
        return userService.oauth()
    }

    override val email: String
        get() = emailToRefresh

    override val clientBuilder: OkHttpClient.Builder
        get() {
            // The connect timeout stays at whatever super.clientBuilder sets. callTimeout limits
            // the entire call to 20 s.
            return super.clientBuilder
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .callTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
        }

    override fun success(result: UserData.AuthResponse) {
        // The token is built on the calling thread, and only the listener call is posted to the
        // main thread.
        val token = SessionToken(result.token.code)
        executeOnMainThread {
            weakListener.get()?.onRefreshAuthSuccess(token, result.email)
        }
    }

    override fun error(error: Error) {
        // Unlike success, this runs base error handling first, directly on the calling thread,
        // before posting the listener notification.
        super.error(error)
        executeOnMainThread {
            weakListener.get()?.onRefreshAuthError(error)
        }
    }
}
