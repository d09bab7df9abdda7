/*
 * Holds an optional onClose handler that takes a value of type T.
 */
package app.inject

data class Callbacks<T>(
    val onClose: ((T) -> Unit)? = null
)
