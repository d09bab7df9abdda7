/*
 * Watches page loads in a WebView to signal readiness once, and sends every link tap to a listener
 * instead of navigating. Readiness fires on the first of onPageCommitVisible (only when
 * notifyOnCommit is true) or onPageFinished, and the jsFunctionInjected flag keeps later calls
 * silent. Links go through MailtoHelper: a valid mailto address becomes a Person, and anything
 * else is reported as an opened link.
 */
package htmleditor

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import br.com.obnelia.appmail.model.Person
import java.lang.ref.WeakReference

class MailWebViewClient(
    listener: Listener?,
    private val uriHelper: MailtoHelper?,
    private val notifyOnCommit: Boolean = true
) : WebViewClient() {

    // region Helpers
    interface Listener {
        fun onPageReady()
        fun onPersonSelected(person: Person)
        fun onLinkOpened(uri: Uri)
    }
    // endregion

    // region Properties
    private var jsFunctionInjected = false
    private val listenerRef = WeakReference(listener)
    // endregion

    // region Web View Client Methods
    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)
        if (!jsFunctionInjected && notifyOnCommit) {
            listenerRef.get()?.onPageReady()
            jsFunctionInjected = true
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (!jsFunctionInjected) {
            listenerRef.get()?.onPageReady()
            jsFunctionInjected = true
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (request != null && uriHelper != null) {
            val uri = request.url!!
            if (uriHelper.isMailto(uri)) {
                listenerRef.get()?.onPersonSelected(Person(uriHelper.toMailAddress(uri)))
            } else {
                listenerRef.get()?.onLinkOpened(uri)
            }
        }

        // Returning true stops the WebView from loading any URL itself, even when the request or
        // the helper is null.
        return true
    }
    // endregion
}
