/*
 * Tracks internet-capable networks in a set and posts a NetworkStatus to the default EventBus
 * whenever the set may have changed. registerCallback seeds the set from all current networks,
 * posts an initial status, and then registers a default-network callback. Each update from that
 * callback adds or removes the reported network, prunes any others that lost internet, and posts
 * again. isConnected is true while the set is non-empty, so registerCallback must run first.
 */
package network

import android.net.ConnectivityManager
import android.net.Network
import app.logging.AppLogger
import app.mail.holder.NetworkStatus
import org.greenrobot.eventbus.EventBus
import network.NetworkCallbackAdapter.CapabilityChecker.hasInternetCapability

class ConnectivityNetworkMonitor(
    private val connectivityManager: ConnectivityManager
) : NetworkMonitor {
    /**
     * Lazy, so the bus is fetched on the first emit.
     */
    private val statusStore by lazy { EventBus.getDefault() }

    /**
     * A set, so repeated reports for the same network never count it twice.
     */
    private val activeNetworks = mutableSetOf<Network>()

    @Synchronized
    private fun removeUnavailableNetworks() {
        val iterator = activeNetworks.iterator()
        while (iterator.hasNext()) {
            val network = iterator.next()
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            // Capabilities are null for a network that is gone, and the helper returns false for
            // null, so such networks are dropped too.
            if (capabilities.hasInternetCapability().not()) {
                iterator.remove()
            }
        }
    }

    private fun emitNetworkStatus() {
        AppLogger.debug("emitNetworkStatus", "Connections available [count=${activeNetworks.size}]")
        // For example, two tracked networks post NetworkStatus(true); removing the last one posts
        // false.
        val networkStatus = NetworkStatus(isConnected())
        statusStore.post(networkStatus)
    }

    override fun isConnected(): Boolean {
        return activeNetworks.isNotEmpty()
    }

    override fun registerCallback() {
        val networks = connectivityManager.allNetworks
            .filter {
                val capabilities = connectivityManager.getNetworkCapabilities(it)
                capabilities.hasInternetCapability()
            }
        activeNetworks.addAll(networks)
        emitNetworkStatus()
        connectivityManager.registerDefaultNetworkCallback(
            NetworkCallbackAdapter(
                { network, hasNetworkStatus ->
                    AppLogger.debug(
                        "observeNetwork",
                        "onNetWorkStatusChange[hashCode=${network.hashCode()}, available=$hasNetworkStatus]"
                    )
                    if (hasNetworkStatus) {
                        activeNetworks.add(network)
                    } else {
                        activeNetworks.remove(network)
                    }
                    // Rechecks every tracked network, not only the one just reported.
                    removeUnavailableNetworks()
                    emitNetworkStatus()
                },
                { connectivityManager }
            )
        )
    }
}
