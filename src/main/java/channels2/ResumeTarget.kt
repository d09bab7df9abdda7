/*
 * Contract for resuming a waiter with an element or a close cause.
 */
package channels2

internal interface ResumeTarget<E> {
    fun tryResume(element: E): Any?
    fun onCloseCause(cause: Throwable): Boolean
}
