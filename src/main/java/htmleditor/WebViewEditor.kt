/*
 * Drives the HTML editor in a WebView by evaluating scripts built by HtmlComposeTags, holding the
 * view weakly so each call does nothing once the view is gone. The format, image and signature
 * calls pass no callback. getHtml suspends until HtmlValueCallback resumes it with a decoded
 * Success or an Error.
 */
package htmleditor

import android.webkit.ValueCallback
import android.webkit.WebView
import br.com.obnelia.appmail.manager.html.HtmlComposeTags
import app.logging.AppLogger
import app.util.decodeBase64
import app.util.encodeBase64
import java.lang.ref.WeakReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class WebViewEditor(webView: WebView) {

    // region Properties
    private val webViewRef = WeakReference(webView)
    // endregion

    // region Api Methods
    suspend fun getHtml(): EditorResult<String> {
        // If no WebView is left, this returns an Error at once instead of suspending.
        return webViewRef.get()?.let { webView ->
            suspendCoroutine { continuation ->
                webView.evaluateJavascript(HtmlComposeTags.jsGetHtml(), HtmlValueCallback(continuation))
            }
        } ?: EditorResult.Error(Exception("Error to get HTML, webview is null"))
    }

    fun applyFormat(formatText: FormatValue) {
        val sameType =
            formatText.value::class.java == formatText.type.defaultValue::class.java
        if (sameType) {
            webViewRef.get()?.evaluateJavascript(
                HtmlComposeTags.jsFormat(formatText.type.key, formatText.value),
                null
            )
        } else {
            AppLogger.error("format", "wrong value class")
        }
    }

    fun removeFormat() {
        webViewRef.get()?.evaluateJavascript(
            HtmlComposeTags.jsRemoveFormat(),
            null
        )
    }

    fun insertImage(path: String) {
        webViewRef.get()?.evaluateJavascript(
            HtmlComposeTags.jsInsertImage(path),
            null
        )
    }

    fun evaluateSignature(signature: String) {
        webViewRef.get()?.evaluateJavascript(
            HtmlComposeTags.jsChangeSignature(signature.encodeBase64()),
            null
        )
    }
    // endregion

    // region HTML callback
    private class HtmlValueCallback(
        private val continuation: Continuation<EditorResult<String>>
    ) : ValueCallback<String> {

        override fun onReceiveValue(value: String?) {
            onHtmlReceived(value)
        }

        private fun onHtmlReceived(html: String?) {
            continuation.resume(
                when (html) {
                    // evaluateJavascript reports a null or undefined result as the text null, so
                    // that text counts as a failure too. Any other value is Base64-decoded.
                    null, "null" -> EditorResult.Error(Exception("Error to get HTML, html is null"))
                    else -> EditorResult.Success(html.decodeBase64())
                }
            )
        }
    }
    // endregion
}
