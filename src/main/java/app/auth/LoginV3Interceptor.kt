/*
 * Watches each WebView request for the two login cookies on the configured service URL. Once both
 * cookies are present, it exchanges them for a session token through an asynchronous login
 * request. On success it stores the account and its cookies, marks OAuth as off in the shared
 * config, and tells the weakly held callback. On failure it forwards the error and allows another
 * attempt. No load is ever overridden.
 */
package app.auth

import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.auth.login.LoginConfig
import app.login.AccountManager
import app.util.getCookies
import br.com.obnelia.appmail.model.LoginV3Data
import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOLoginV3Request
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class LoginV3Interceptor(
    listener: AuthCallback,
    private val authManager: LoginConfig
) : WebViewInterceptor, UOLoginV3Request.Listener {

    private val listenerRef: WeakReference<AuthCallback> = WeakReference(listener)

    private companion object {
        const val SESSION_ID_COOKIE_NAME = "SESS"
        const val V3_TOKEN_COOKIE_NAME = "DNA"
    }

    private lateinit var loginV3Data: LoginV3Data

    /**
     * Set when an exchange starts and cleared only on error, so after a success no later request
     * starts another exchange.
     */
    private val exchangeStarted = AtomicBoolean(false)

    /**
     * This never blocks loading. On each request it checks the service URL for both login cookies
     * and, if found, starts the token exchange unless one has already been started.
     */
    override fun shouldOverride(view: WebView?, request: WebResourceRequest?): Boolean {

        val cookies = CookieManager.getInstance().getCookies(
            authManager.serviceUrl,
            listOf(SESSION_ID_COOKIE_NAME, V3_TOKEN_COOKIE_NAME)
        )
        val userAgent = view?.settings?.userAgentString ?: ""
        val sess = cookies[SESSION_ID_COOKIE_NAME]
        val dna = cookies[V3_TOKEN_COOKIE_NAME]

        if (sess != null && dna != null) {
            // compareAndSet lets only one caller start the exchange while the flag is clear, even
            // when requests arrive concurrently.
            if (!exchangeStarted.compareAndSet(false, true)) return false
            loginV3Data = LoginV3Data(sess, dna, userAgent)
            UOLoginV3Request(loginV3Data, this).enqueue()
        } else {
            // Runs on each request where either cookie is still absent, so the callback can get
            // many such errors before login completes.
            listenerRef.get()?.onAuthError(Error("couldnt retrive the cookies "))

        }
        return false
    }

    override fun onAuthError(error: Error) {
        exchangeStarted.set(false)
        listenerRef.get()?.onAuthError(error)
    }

    override fun onAuthSuccess(sessionToken: SessionToken, email: String, data: LoginV3Data) {
        AccountManager.addAccount(email, sessionToken.code)
        AccountManager.saveLoginCookies(email, data)
        authManager.isOAuthEnabled = false
        listenerRef.get()?.onLoginSuccess()
    }

}
