/*
 * Watches an OAuth login page in a WebView and turns its navigation into listener calls: reaching
 * the account site, hitting the callback host, opening forgot-password or FAQ pages externally,
 * and main-frame load failures. The two external page URLs come from remote config when the client
 * is built. The listener is held weakly, so every call is skipped once it is gone. Host checks are
 * substring tests against callbackUri and the configured URLs.
 */
package app.oauth

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.logging.AppLogger
import br.com.obnelia.appmail.AppMail
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.lang.ref.WeakReference
import kotlin.reflect.KClass
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class OAuthWebViewClient(
    private val callbackUri: String,
    listener: OAuthListener
) : WebViewClient() {

    private val accountBaseUrl: String = "https://accounts.portal.example"

    // Read from remote config; empty when the key is missing.
    private val forgotPasswordUrl: String = run {
        // The value is discarded; only the property access runs before remote config is read.
        AppMail.configFirebaseManager
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val configured: String? =
            if (remoteConfig.getKeysByPrefix("constants_forgot_password").contains("constants_forgot_password")) {
                val value = remoteConfig.getValue("constants_forgot_password")
                val type: KClass<*> = String::class
                when (type) {
                    Boolean::class -> try {
                        value.asBoolean() as? String
                    } catch (e: IllegalArgumentException) {
                        AppLogger.debug("GET_CONFIG", "don't convert value -> boolean", e)
                        null
                    }

                    // The fixed String type means the raw value is taken as text.
                    String::class -> value.asString()

                    Int::class, Long::class -> try {
                        value.asLong() as? String
                    } catch (e: IllegalArgumentException) {
                        AppLogger.debug("GET_CONFIG", "don't convert value -> long", e)
                        null
                    }

                    Float::class, Double::class -> try {
                        value.asDouble() as? String
                    } catch (e: IllegalArgumentException) {
                        AppLogger.debug("GET_CONFIG", "don't convert value -> double", e)
                        null
                    }

                    JSONObject::class -> try {
                        JSONObject(value.asString()) as? String
                    } catch (e: JSONException) {
                        AppLogger.debug("GET_CONFIG", "don't convert string -> json", e)
                        null
                    }

                    JSONArray::class -> try {
                        JSONArray(value.asString()) as? String
                    } catch (e: JSONException) {
                        AppLogger.debug("GET_CONFIG", "don't convert string -> json array", e)
                        null
                    }

                    else -> null
                }
            } else {
                null
            }
        configured ?: ""
    }

    // Read from remote config; empty when the key is missing.
    private val faqUrl: String = run {
        AppMail.configFirebaseManager
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val configured: String? =
            if (remoteConfig.getKeysByPrefix("constants_faq_not_authorized_url").contains("constants_faq_not_authorized_url")) {
                val value = remoteConfig.getValue("constants_faq_not_authorized_url")
                val type: KClass<*> = String::class
                when (type) {
                    Boolean::class -> try {
                        value.asBoolean() as? String
                    } catch (e: IllegalArgumentException) {
                        AppLogger.debug("GET_CONFIG", "don't convert value -> boolean", e)
                        null
                    }

                    String::class -> value.asString()

                    Int::class, Long::class -> try {
                        value.asLong() as? String
                    } catch (e: IllegalArgumentException) {
                        AppLogger.debug("GET_CONFIG", "don't convert value -> long", e)
                        null
                    }

                    Float::class, Double::class -> try {
                        value.asDouble() as? String
                    } catch (e: IllegalArgumentException) {
                        AppLogger.debug("GET_CONFIG", "don't convert value -> double", e)
                        null
                    }

                    JSONObject::class -> try {
                        JSONObject(value.asString()) as? String
                    } catch (e: JSONException) {
                        AppLogger.debug("GET_CONFIG", "don't convert string -> json", e)
                        null
                    }

                    JSONArray::class -> try {
                        JSONArray(value.asString()) as? String
                    } catch (e: JSONException) {
                        AppLogger.debug("GET_CONFIG", "don't convert string -> json array", e)
                        null
                    }

                    else -> null
                }
            } else {
                null
            }
        configured ?: ""
    }

    /**
     * Held weakly: once the listener is collected, every callback below becomes a no-op or falls
     * back to default handling.
     */
    private val listener = WeakReference(listener)

    interface OAuthListener {

        fun onBaseUrlReached()

        fun onCallbackRequested(view: WebView?, request: WebResourceRequest?): Boolean

        fun onExternalUrl(url: String)

        fun onLoadError()
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)
        // This is a prefix test, so any path under accountBaseUrl counts, and the call repeats for
        // each such page that becomes visible.
        if (url?.startsWith(accountBaseUrl) == true) listener.get()?.onBaseUrlReached()
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        // Errors for requests whose host occurs as a substring of callbackUri end here without
        // logging or notifying.
        if (request?.url?.host?.let { callbackUri.contains(it) } == true) return

        AppLogger.warn(
            "OAuthWebViewClient::onReceivedError",
            "Error on load oauth login: ${error?.description}"
        )
        // Failures of images, scripts and other subresources are only logged; only a main-frame
        // failure reports onLoadError.
        if (request?.isForMainFrame == true) listener.get()?.onLoadError()
    }

    /**
     * Defers to the default handling, which cancels the load on any SSL error.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError(view, handler, error)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Order matters: a host contained in callbackUri goes to the listener before the
        // external-page checks. A missing host or listener falls to the default, which lets the
        // WebView load the URL.
        when (val host = request?.url?.host) {
            null -> return super.shouldOverrideUrlLoading(view, request)
            in callbackUri -> return listener.get()?.onCallbackRequested(view, request)
                ?: super.shouldOverrideUrlLoading(view, request)
            else -> if (host in forgotPasswordUrl || host in faqUrl) {
                listener.get()?.let {
                    // request is non-null here because host was read from it.
                    val url = request!!.url.toString()
                    it.onExternalUrl(url)
                    // Returning true stops the WebView from loading the page; with no listener the
                    // code falls through and the page loads in place.
                    return true
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, request)
    }
}
