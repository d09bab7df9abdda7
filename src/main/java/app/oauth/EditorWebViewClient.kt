/*
 * Runs a readiness script each time a page finishes loading and reports to a weakly held listener
 * whether the editor in that page is ready.
 */
package app.oauth

import android.webkit.WebView
import android.webkit.WebViewClient
import br.com.obnelia.appmail.manager.html.HtmlComposeTags
import java.lang.ref.WeakReference

class EditorWebViewClient(listener: EditorReadyListener) : WebViewClient() {
    private val listener = WeakReference(listener)

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        when (view) {
            null -> listener.get()?.onEditorReadyChanged(false)

            else -> view.evaluateJavascript(
                HtmlComposeTags.jsEditorIsReady()
            ) {
                // parseBoolean is true only for the text true, so a null or any other script
                // result reports not ready.
                val status = java.lang.Boolean.parseBoolean(it)
                listener.get()?.onEditorReadyChanged(status)
            }
        }
    }

    interface EditorReadyListener {
        fun onEditorReadyChanged(ready: Boolean)
    }
}
