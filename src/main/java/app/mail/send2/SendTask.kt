/*
 * Base task that counts run attempts and keeps the completion callback.
 */
package app.mail.send2

abstract class SendTask(
                        override val id: Long,
                        val onFinish: (Task) -> Unit

) : Task {

    var attempts = 0
        private set

    fun incrementAttempts() {
        attempts++
    }

}
