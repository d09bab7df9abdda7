/*
 * Contract: registerCallback starts observing, and isConnected reports the current state.
 */
package network

interface NetworkMonitor {
    fun isConnected(): Boolean

    fun registerCallback()
}
