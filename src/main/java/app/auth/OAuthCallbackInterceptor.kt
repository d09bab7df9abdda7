/*
 * Handles the OAuth redirect in a WebView. When a request URL carries a non-empty code query
 * parameter, it stops the page and exchanges the code for a session token asynchronously. On
 * success it adds the account, calls setLastRefreshOauth for that email, turns OAuth on in the
 * shared config and notifies the weakly held callback. Errors are forwarded unchanged.
 */
package app.auth

import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.auth.login.LoginConfig
import app.logging.AppLogger
import app.login.AccountManager
import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOOAuthRequest
import java.lang.ref.WeakReference

/**
 * Oauth callback class
 */
class OAuthCallbackInterceptor(
    listener: AuthCallback,
    private val oauthManager: LoginConfig
) : WebViewInterceptor, UOOAuthRequest.Listener {

    private val listenerRef: WeakReference<AuthCallback> = WeakReference(listener)

    companion object {}

    override fun shouldOverride(view: WebView?, request: WebResourceRequest?): Boolean {
        val code = request?.url?.getQueryParameter("code")
        if (!code.isNullOrEmpty()) {
            AppLogger.debug("InterceptOAuthCallBackWebViewClient::shouldOverrideUrlLoading", "OAuth access code received")
            view?.stopLoading()
            UOOAuthRequest(code, this).enqueue()
            // Returning true consumes this load; each request carrying a code starts its own
            // exchange, since nothing here tracks one in progress.
            return true
        }
        return false
    }

    override fun onAuthError(error: Error) {
        listenerRef.get()?.onAuthError(error)
    }

    override fun onAuthSuccess(sessionToken: SessionToken, email: String) {
        AccountManager.addAccount(email, sessionToken.code)
        AccountManager.setLastRefreshOauth(email)
        oauthManager.isOAuthEnabled = true
        listenerRef.get()?.onLoginSuccess()
    }
}
