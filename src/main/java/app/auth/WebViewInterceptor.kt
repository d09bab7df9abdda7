/*
 * Hook each interceptor implements; returning true means it has taken over the request's load.
 */
package app.auth

import android.webkit.WebResourceRequest
import android.webkit.WebView

interface WebViewInterceptor {
    fun shouldOverride(view: WebView?, request: WebResourceRequest?): Boolean
}
