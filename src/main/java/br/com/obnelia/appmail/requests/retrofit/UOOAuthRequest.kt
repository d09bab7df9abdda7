/*
 * Exchanges an access code for a session token. doRequest maps the code with
 * UserData.Mapper.toOAuthRequest and sends it to UserService.oauth. AuthAdapter, through
 * SimpleJsonCallbackListener, turns the reply into an AuthResponse. Its token code is wrapped in a
 * SessionToken and delivered with the account email. Cancelling also reports an empty Error, so a
 * listener that is still alive hears onAuthError even when the call is stopped.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.AuthAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import br.com.obnelia.appmail.requests.retrofit.service.UserService
import retrofit2.Call
import java.lang.ref.WeakReference
import com.google.gson.JsonElement

class UOOAuthRequest(
        private val accessCode: String,
        listener: Listener? = null
): UORetrofitBaseRequest<JsonElement, UserData.AuthResponse>(listener ?: SERVICE_NAME, false) {

    companion object {
        const val SERVICE_NAME = "auth"
        const val SERVICE_PATTERN = "[" + SERVICE_NAME + "]"
        val adapter = AuthAdapter()
    }

    interface Listener {

        fun onAuthSuccess(token: SessionToken, email: String)

        fun onAuthError(error: Error)
    }

    enum class Errors {
        NOT_AUTHORIZED;

        companion object {
            val type get() = SERVICE_NAME
        }
    }

    /**
     * Created as a property initializer, so it exists before the init block registers the callback
     * listener.
     */
    private val userService: UserService = httpProvider.create(UserService::class.java)

    private val weakListener: WeakReference<Listener?> = WeakReference(listener)

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, AuthAdapter()))
    }

    override fun doRequest(): Call<JsonElement> {
        return userService.oauth(
                UserData.Mapper.toOAuthRequest(accessCode)
        )
    }

    override fun cancel() {
        super.cancel()

        // After the base cancel, an Error built with no arguments goes through error, which runs
        // the base handling and then onAuthError.
        error(Error())
    }

    override fun error(error: Error) {
        super.error(error)

        executeOnMainThread {
            weakListener.get()?.onAuthError(error)
        }
    }

    override fun success(result: UserData.AuthResponse) {
        val token = SessionToken(result.token.code)

        executeOnMainThread {
            weakListener.get()?.onAuthSuccess(token, result.email)
        }
    }

}
