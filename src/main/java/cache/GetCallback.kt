package cache

/**
 * Result of an asynchronous read from the disk cache.
 */
interface GetCallback {
    fun onSuccess(o: Any?)

    fun onError(e: Exception?)
}
