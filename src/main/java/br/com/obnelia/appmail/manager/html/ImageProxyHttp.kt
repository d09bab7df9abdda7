package br.com.obnelia.appmail.manager.html

import android.net.Uri
import br.com.obnelia.appmail.AppMail

class ImageProxyHttp {

    fun createUriWithProxy(uri: Uri): Uri {
        // The proxy URL is only prefixed when configured; otherwise the URI is re-parsed
        // unchanged.
        val uriString = if (proxyUrl.isNotBlank()) {
            proxyUrl.plus(uri)
        } else {
            uri.toString()
        }

        return Uri.parse(uriString)
    }

    /**
     * exemplo: uriString = proxyUrl + uri
     * isso será alterado para : uri
     */
    fun removeUriWithProxy(uri: Uri): Uri {
        val uriString = if (proxyUrl.isNotBlank()) {
            uri.toString().removePrefix(proxyUrl)
        } else uri.toString()
        return Uri.parse(uriString)
    }

    /**
     * Only the exact lowercase "http" scheme matches; "https" does not.
     */
    fun isHttp(uri: Uri) = uri.scheme == HTTP_SCHEME

    fun isProxyUri(uri: Uri) = uri.toString().contains(proxyUrl)

    // Proxy prefix from remote config, empty when the key is not configured
    private val proxyUrl by lazy {
        AppMail.configFirebaseManager.get<String>("constants_proxy_image_url") ?: ""
    }

    companion object {
        const val HTTP_SCHEME = "http"
    }
}
