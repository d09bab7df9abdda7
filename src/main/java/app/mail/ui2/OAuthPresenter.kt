/*
 * Drives an in-app OAuth sign-in inside a WebView and then loads the signed-in user's profile.
 * bindViews must run first: it finds the views, creates the authenticator and the WebView client,
 * and loads the sign-in page with cookies cleared. The WebView client reports back through the
 * listener overrides, which show or hide progress, pass the callback request to the authenticator,
 * or show error dialogs that retry by reloading the page. After a successful login, user info is
 * requested and handed to the AuthCallback. The activity and callback are held weakly, so each UI
 * step is skipped once they are gone.
 */
package app.mail.ui2

import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ProgressBar
import analytics.screenDescription
import analytics.ScreenName
import app.auth.WebViewInterceptor
import app.auth.login.LoginConfig
import app.cache.WriteMailShortcuts
import app.launcher.BaseMailActivity
import app.login.AccountManager
import app.logging.AppLogger
import app.oauth.OAuthWebViewClient
import app.util.UrlOpener
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOUserInfoRequest
import br.com.obnelia.mail.uolhost.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.lang.ref.WeakReference
import kotlin.reflect.KClass
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class OAuthPresenter(
    activity: BaseMailActivity?,
    callback: AuthCallback?,
    private val containerView: View?,
    private val showCloseButton: Boolean = false,
    private val authType: AuthType
) : OAuthWebViewClient.OAuthListener, UOUserInfoRequest.Listener, KoinComponent, app.auth.AuthCallback {

    /**
     * Held weakly so the presenter does not keep the activity alive; once it is collected, every
     * runOnActivityIfAlive block is skipped.
     */
    private val activityRef = WeakReference(activity)
    /**
     * Also weak, so a collected callback means close requests and loaded user info are dropped
     * without error.
     */
    private val callbackRef = WeakReference(callback)

    private var webView: WebView? = null
    private var progressBar: ProgressBar? = null
    private var closeButton: ImageButton? = null

    /**
     * Set only in bindViews; onCallbackRequested before bindViews would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var authAdapter: WebViewInterceptor

    /**
     * Koin resolves LoginConfig on the first read of value, not when the presenter is built.
     */
    private val lazyAuthService = inject<LoginConfig>()

    private fun runOnActivityIfAlive(block: (BaseMailActivity) -> Unit) {
        activityRef.get()?.let(block)
    }

    private fun getAuthServiceInstance(): LoginConfig = lazyAuthService.value

    /**
     * Cookies are cleared before loading, and the URL is loaded only in the removal callback, so
     * the page never opens with an old session; nothing loads if the activity is gone.
     */
    private fun loadAuthPage() {
        showProgress()
        runOnActivityIfAlive {
            CookieManager.getInstance().removeAllCookies {
                webView?.loadUrl(getAuthServiceInstance().serviceUrl)
                webView?.visibility = View.VISIBLE
            }
        }
    }

    private val onCloseClicked = View.OnClickListener { callbackRef.get()?.onCloseRequested() }

    private fun hideProgress() {
        progressBar?.visibility = View.GONE
    }

    private fun showProgress() {
        progressBar?.visibility = View.VISIBLE
    }

    /**
     * Passes this as the request listener, so the result arrives in onUserInfoSuccess or
     * onUserInfoError.
     */
    private fun fetchUserInfo() {
        runOnActivityIfAlive {
            it.showLoading(it.getString(R.string.carregando_informacoes))
            val request = UOUserInfoRequest(AccountManager.currentEmail, this)
            request.enqueue()
        }
    }

    /**
     * Its retry action reloads the sign-in page from a clean cookie state rather than repeating
     * the failed step.
     */
    private fun showGenericErrorDialog() {
        runOnActivityIfAlive {
            it.showAlertDialog(
                title = it.getString(R.string.erro_inesperado_titulo),
                msg = it.getString(R.string.erro_inesperado_mensagem),
                positiveText = it.getString(R.string.tentar_novamente),
                positiveAction = { loadAuthPage() },
            )
        }
    }

    /**
     * Hides the WebView behind a loading dialog, then lets the authenticator made in bindViews
     * handle the request; false is returned whether or not the activity is alive.
     */
    override fun onCallbackRequested(view: WebView?, request: WebResourceRequest?): Boolean {
        showProgress()
        webView?.visibility = View.GONE
        runOnActivityIfAlive {
            it.showLoading(it.getString(R.string.fazendo_autenticacao))
            authAdapter.shouldOverride(view, request)
        }
        return false
    }

    /**
     * Shortcuts are published only on API 26 (O) or later; the user info fetch runs on every
     * version.
     */
    override fun onLoginSuccess() {
        AppMail.onLoginComplete()
        runOnActivityIfAlive {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WriteMailShortcuts(it).publishShortcuts()
            }
        }
        fetchUserInfo()
    }

    /**
     * The sign-in page is reloaded first, and the URI is then opened outside only when it is not
     * empty.
     */
    override fun onExternalUrl(uri: String) {
        loadAuthPage()
        runOnActivityIfAlive {
            if (uri.isNotEmpty()) {
                UrlOpener.open(it, Uri.parse(uri))
            }
        }
    }

    /**
     * A NOT_AUTHORIZED code gets its own dialog with a help link and a retry; any other code is
     * logged and shows the generic retry dialog.
     */
    override fun onAuthError(error: Error) {
        runOnActivityIfAlive {
            it.hideLoadingDialog()
            if (error.code == "NOT_AUTHORIZED") {
                it.showAlertDialog(
                    title = it.getString(R.string.erro_nao_autorizado_titulo),
                    msg = it.getString(R.string.erro_nao_autorizado_descricao),
                    negativeText = it.getString(R.string.erro_nao_autorizado_botao_saiba_mais),
                    negativeAction = {
                        runOnActivityIfAlive { activity ->
                            AppMail.configFirebaseManager
                            val remoteConfig = FirebaseRemoteConfig.getInstance()
                            var faqUrl: String? = null
                            // The FAQ URL comes from remote config; values that are not strings are read as null
                            if (remoteConfig.getKeysByPrefix("constants_faq_not_authorized_url")
                                    .contains("constants_faq_not_authorized_url")
                            ) {
                                // type is fixed to String::class, so the when takes the String
                                // branch and the value is read with asString.
                                val value = remoteConfig.getValue("constants_faq_not_authorized_url")
                                val type: KClass<*> = String::class
                                when (type) {
                                    Boolean::class -> {
                                        try {
                                            faqUrl = value.asBoolean() as? String
                                        } catch (e: IllegalArgumentException) {
                                            AppLogger.instance.warn("GET_CONFIG", "don't convert value -> boolean", e)
                                        }
                                    }
                                    String::class -> {
                                        faqUrl = value.asString()
                                    }
                                    Int::class, Long::class -> {
                                        try {
                                            faqUrl = value.asLong() as? String
                                        } catch (e: IllegalArgumentException) {
                                            AppLogger.instance.warn("GET_CONFIG", "don't convert value -> long", e)
                                        }
                                    }
                                    Float::class, Double::class -> {
                                        try {
                                            faqUrl = value.asDouble() as? String
                                        } catch (e: IllegalArgumentException) {
                                            AppLogger.instance.warn("GET_CONFIG", "don't convert value -> double", e)
                                        }
                                    }
                                    JSONObject::class -> {
                                        val json = value.asString()
                                        try {
                                            faqUrl = JSONObject(json) as? String
                                        } catch (e: JSONException) {
                                            AppLogger.instance.warn("GET_CONFIG", "don't convert string -> json", e)
                                        }
                                    }
                                    JSONArray::class -> {
                                        val json = value.asString()
                                        try {
                                            faqUrl = JSONArray(json) as? String
                                        } catch (e: JSONException) {
                                            AppLogger.instance.warn("GET_CONFIG", "don't convert string -> json array", e)
                                        }
                                    }
                                }
                            }
                            // The FAQ link is opened with the activity passed into this block, not
                            // the outer it.
                            UrlOpener.open(activity, Uri.parse(faqUrl ?: ""))
                        }
                        AppMail.metrics.trackEvent(authType.authMethod, "nao_autorizado_saiba_mais")
                    },
                    positiveAction = {
                        AppMail.metrics.trackEvent(authType.authMethod, "nao_autorizado_ok")
                        loadAuthPage()
                    }
                )
            } else {
                AppLogger.instance.error("onAuthError", error.message, Throwable(error.message))
                showGenericErrorDialog()
            }
        }
    }

    // region UserInfoListener

    override fun onUserInfoError(error: Error) {
        // Retry fetches user info again and does not reload the sign-in page, since login has
        // already succeeded.
        runOnActivityIfAlive {
            it.hideLoadingDialog()
            it.showAlertDialog(
                title = it.getString(R.string.erro_inesperado_titulo),
                msg = it.getString(R.string.erro_inesperado_mensagem),
                positiveText = it.getString(R.string.tentar_novamente),
                positiveAction = { fetchUserInfo() }
            )
        }
    }

    /**
     * Closes the loading dialog from fetchUserInfo before the callback gets the profile.
     */
    override fun onUserInfoSuccess(userInfo: UserInfo) {
        runOnActivityIfAlive {
            it.hideLoadingDialog()
            callbackRef.get()?.onUserInfoLoaded(userInfo)
        }
    }

    // endregion

    override fun onLoadError() = showGenericErrorDialog()

    /**
     * Called by the WebView client once the base URL is reached; it ends the spinner that
     * loadAuthPage showed.
     */
    override fun onBaseUrlReached() = hideProgress()

    /**
     * Must be called once before any listener fires. The order matters: views are looked up first,
     * then the authenticator is created, then the client is set, and the page is loaded last, so
     * loadAuthPage finds a WebView that already has its client.
     */
    fun bindViews() {
        AppMail.metrics.trackScreen(
            screen = authType.authMethod,
            dimensions = screenDescription(authType.label)
        )

        webView = containerView?.findViewById(R.id.oAuthWebView)
        progressBar = containerView?.findViewById(R.id.oAuthProgressBar)
        closeButton = containerView?.findViewById(R.id.oAuthCloseBtn)

        // The authenticator gets this presenter as its AuthCallback, so login results return to
        // onLoginSuccess or onAuthError.
        authAdapter = getAuthServiceInstance().createAuthenticator(this)

        closeButton?.apply {
            if (showCloseButton) {
                setOnClickListener(onCloseClicked)
            }
            // With showCloseButton false the button is hidden and has no listener, so
            // onCloseRequested is never called.
            visibility = if (showCloseButton) View.VISIBLE else View.GONE
        }
        webView?.let {
            it.webViewClient = OAuthWebViewClient(getAuthServiceInstance().fallbackUrl, this)
            // setWebContentsDebuggingEnabled is static, so in debuggable builds it applies to
            // every WebView in the process.
            if (0 != (it.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }

        loadAuthPage()
    }

    /**
     * authMethod is both the tracked screen and the event category for the not-authorized buttons;
     * label becomes the screen description.
     */
    enum class AuthType(val authMethod: ScreenName, val label: String) {
        FIRST_LOGIN(ScreenName.AUTENTICACAO, "autentica\u00e7\u00e3o"),
        ADDITIONAL_LOGIN(ScreenName.AUTENTICACAO_ADICIONAL, "autentica\u00e7\u00e3o conta adicional")
    }

    interface AuthCallback {
        fun onUserInfoLoaded(userInfo: UserInfo)
        /**
         * Defaults to a no-op, so callers that never show the close button only need
         * onUserInfoLoaded.
         */
        fun onCloseRequested() {}
    }
}
