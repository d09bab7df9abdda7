package cache.lib

/**
 * Result of an asynchronous operation of [Reservoir] that returns no value.
 */
interface ReservoirCallback {
    fun onSuccess()

    fun onFailure(e: Exception?)
}
