/*
 * Exchanges an email and password for a session token. doRequest sends the login body through
 * UserService, and a callback built with a LoginAdapter handles the JSON response. success keeps
 * only the token code, wrapped in a SessionToken. The listener is optional and held weakly, so
 * both outcomes reach it on the main thread only if it still exists.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.LoginAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import br.com.obnelia.appmail.requests.retrofit.service.UserService
import retrofit2.Call
import java.lang.ref.WeakReference
import com.google.gson.JsonElement

/**
 * When no listener is given, the string SERVICE_NAME ("login") goes to the base constructor in its
 * place; false is passed as the second argument.
 */
class UOLoginRequest(
    override val email: String,
    private val password: String,
    listener: Listener? = null
) : UORetrofitBaseRequest<JsonElement, UserData.Token>(if(listener == null) SERVICE_NAME else listener, false) {

    private val userService: UserService = httpProvider.create(UserService::class.java)
    /**
     * With a null listener this is WeakReference(null), so both callbacks become no-ops.
     */
    private val weakListener = WeakReference(listener)

    init {
        // Each request builds its own LoginAdapter instead of using the companion's shared one.
        addCallbackListener(SimpleJsonCallbackListener(this, LoginAdapter()))
    }

    companion object {
        @Suppress("MemberVisibilityCanBePrivate")
        const val SERVICE_NAME = "login"
        /**
         * Resolves to "[login]".
         */
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"

        val adapter = LoginAdapter()
    }


    override fun doRequest(): Call<JsonElement> {
        // The mapper turns email and password into the login request body.
        return userService.login(UserData.Mapper.toLoginRequest(email, password))
    }

    override fun error(e: Error) {
        super.error(e)

        executeOnMainThread {
            weakListener.get()?.onLoginError(e)
        }
    }

    override fun success(result: UserData.Token) {
        // Only result.code is carried into the SessionToken.
        val token = SessionToken(result.code)

        executeOnMainThread {
            weakListener.get()?.onLoginSuccess(token)
        }
    }

    interface Listener {
        fun onLoginSuccess(sessionToken: SessionToken)
        fun onLoginError(error: Error)
    }

    enum class Errors {
        INVALID_USER_OR_PASSWORD,
        NOT_AUTHORIZED;

        companion object {
            val type: String
                get() {
                    // Both constants share the type string "login".
                    return "login"
                }
        }
    }
}
