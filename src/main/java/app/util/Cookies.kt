/*
 * Reads the cookie header that CookieManager holds for a URL and keeps only the requested names.
 * Any failure, including a null header when no cookies exist, is logged and gives an empty map.
 */
package app.util

import android.util.Log
import android.webkit.CookieManager

fun CookieManager.getCookies(
    url: String,
    keys: List<String>
): Map<String, String> {
    return kotlin.runCatching {
        val cookiesStr = getCookie(url)
        // Splits at the first "=" and trims only the key, so "a=1; b=x=y" gives a to "1" and b to
        // "x=y". A pair with no "=" is dropped, and if a name repeats, the last one wins.
        val cookies = cookiesStr.split(";").mapNotNull { cookie ->
            cookie.takeIf { it.contains("=") }
                ?.let { it.substring(0, it.indexOf("=")).trim() to it.substring(it.indexOf("=") + 1, it.length) }
                ?.takeIf { (key, _) -> key in keys }
        }.toMap()
        cookies
    }.onFailure {
        Log.e(::getCookies.toString(), "Error to get cookies", it)
    }.getOrElse { mapOf() }
}
