/*
 * Sends a login request built from a LoginV3Data's sess, dna and userAgent values and reports the
 * outcome to a weakly held Listener on the main thread. The call yields a JsonElement. The
 * SimpleJsonCallbackListener registered in init, given an AuthAdapter, sits between that call and
 * success, which receives a UserData.AuthResponse and wraps its token code in a SessionToken.
 * Cancelling is reported like a failure, because cancel routes into error, which notifies the
 * listener through onAuthError.
 */
package br.com.obnelia.appmail.requests.retrofit

import app.logging.AppLogger
import br.com.obnelia.appmail.model.LoginV3Data
import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.AuthAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import br.com.obnelia.appmail.requests.retrofit.service.UserService
import retrofit2.Call
import com.google.gson.JsonElement
import java.lang.ref.WeakReference

class UOLoginV3Request(
    private val data: LoginV3Data,
    listener: Listener? = null
) : UORetrofitBaseRequest<JsonElement, UserData.AuthResponse>(listener ?: SERVICE_NAME, false) {

    interface Listener {
        fun onAuthSuccess(token: SessionToken, email: String, data: LoginV3Data)
        fun onAuthError(error: Error)
    }

    companion object {
        val adapter = AuthAdapter()

        const val SERVICE_NAME: String = "login_v3"
        const val SERVICE_PATTERN: String = "[$SERVICE_NAME]"
    }

    enum class Errors {
        NOT_AUTHORIZED;

        companion object {
            fun getType() = "auth"
        }
    }

    private val userService = httpProvider.create(UserService::class.java)
    /**
     * Held weakly so a pending request does not keep its listener alive; once the listener is
     * collected, results are dropped without notice.
     */
    private val weakListener = WeakReference(listener)

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, AuthAdapter()))
        // The session value is a credential and is kept out of the log
        AppLogger.instance.debug("UOLoginV3Request", "[sess=***][dna=${data.dna}][user-agent=${data.userAgent}]")
    }

    override fun cancel() {
        super.cancel()
        // Cancel is reported as a failure with a default Error, so a listener waiting on this
        // request still gets onAuthError.
        error(Error())
    }

    override fun doRequest(): Call<JsonElement> = userService.loginV3(data.sess, data.dna, data.userAgent)

    override fun success(result: UserData.AuthResponse) {
        val token = SessionToken(result.token.code)
        executeOnMainThread { weakListener.get()?.onAuthSuccess(token, result.email, data) }
    }

    override fun error(e: Error) {
        super.error(e)
        executeOnMainThread { weakListener.get()?.onAuthError(e) }
    }

}
