/*
 * Answers whether the device can reach the internet in two stages: first the active network must
 * report a cellular, Wi-Fi, Ethernet or Bluetooth transport, then a DNS lookup of a fixed host
 * must succeed. Any failure along the way yields false rather than an exception.
 */
package br.com.obnelia.appmail.requests.retrofit.helper

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import br.com.obnelia.appmail.AppMail
import app.logging.AppLogger
import java.net.InetAddress

object NetworkHelper {

    private const val HOST = "portal.example"

    /**
     * Returns false when there is no active network or its capabilities are unavailable; a
     * transport check alone says nothing about actual reachability, which is why the lookup
     * follows.
     */
    private fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)

        if (networkCapabilities != null) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
            ) {
                return true
            }
        }

        return false
    }

    fun isConnectedAndAccessInternet(): Boolean {
        var connectionAvailable = false

        try {
            val context = AppMail.context

            if (isInternetAvailable(context)) {
                // The lookup blocks the calling thread and throws when the host cannot be
                // resolved, which the catch turns into false; on success the text is never blank.
                val addr = InetAddress.getByName(HOST).toString()
                connectionAvailable = addr.isNotBlank()
            }
        } catch (ex: Throwable) {
            AppLogger.instance.warn("NOT_CONNECTION", "InetAddress exception", ex)
        }

        return connectionAvailable
    }
}
