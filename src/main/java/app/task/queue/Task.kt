package app.task.queue

import okhttp3.internal.concurrent.TaskQueue

abstract class Task(val name: String, val cancelable: Boolean = true){

    var queue: TaskQueue? = null
        private set

    // Next execution time, -1L while unset.
    var nextExecuteAt = -1L

    // A task may be bound to one queue only.
    fun assignQueue(queue: TaskQueue?) {
        // Rebinding to the same queue is a no-op. Once bound, passing null or another queue throws
        // IllegalStateException.
        if (this.queue === queue) return
        check(this.queue == null) { "task is in multiple queues" }
        this.queue = queue
    }

    override fun toString() = name

    abstract fun runOnce(): Long
}
