/*
 * Contract for a runnable, cancellable task identified by id.
 */
package app.mail.send2

interface Task {

    val isExecuting: Boolean

    val id: Long

    fun cancel()

    fun run()

}
