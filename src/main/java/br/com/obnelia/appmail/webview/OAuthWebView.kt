package br.com.obnelia.appmail.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The web view that shows the OAuth sign-in page; the page needs JavaScript and DOM storage.
 */
@SuppressLint("SetJavaScriptEnabled")
class OAuthWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }
}
