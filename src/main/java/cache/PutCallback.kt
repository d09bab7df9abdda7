package cache

/**
 * Result of an asynchronous write to the disk cache.
 */
interface PutCallback {
    fun onSuccess()

    fun onError(e: Exception?)
}
