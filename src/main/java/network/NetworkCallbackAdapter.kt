/*
 * Turns ConnectivityManager callbacks into a single (network, hasInternet) callback. Availability
 * and capability changes report whether the internet capability is present, while loss always
 * reports false. The manager comes from a function, so it is looked up only when needed.
 */
package network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.logging.AppLogger

internal class NetworkCallbackAdapter(
    private val onNetWorkStatusChange: (Network, Boolean) -> Unit,
    private val getConnectivityManager: () -> ConnectivityManager
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        AppLogger.debug("onAvailable", "Connection available $network")
        super.onAvailable(network)
        // getNetworkCapabilities can return null for an unknown network; the helper maps that to
        // false.
        val capabilities = getConnectivityManager().getNetworkCapabilities(network)
        onNetWorkStatusChange(network, capabilities.hasInternetCapability())
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        AppLogger.debug(
            "onAvailable",
            "Connection change [netId=$network, capabilities=$networkCapabilities]"
        )
        super.onCapabilitiesChanged(network, networkCapabilities)
        onNetWorkStatusChange(network, networkCapabilities.hasInternetCapability())
    }

    override fun onLost(network: Network) {
        AppLogger.debug("onAvailable", "Connection lost $network")
        super.onLost(network)
        onNetWorkStatusChange(network, false)
    }

    companion object CapabilityChecker {
        fun NetworkCapabilities?.hasInternetCapability(): Boolean {
            // Comparing with true turns a null receiver into false rather than null.
            return this?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        }
    }
}
