/*
 * Holds a task queue and routes lookup, registration and removal through the overridable
 * getQueue(), logging each change.
 */
package app.mail.worker

import app.logging.AppLogger
import app.mail.queue.TaskQueue
import app.mail.send2.Task

abstract class AbstractTaskWorker(
    private val queue: TaskQueue
) {

    open fun getQueue(): TaskQueue {
        return queue
    }

    open fun nextTask(): Task? {
        return getQueue().first()
    }

    open fun registerTask(task: Task) {
        // The size is logged before the add, so it shows the count without this task.
        AppLogger.instance.info("register", "Registering task with id[${task.id}], queue size[${getQueue().size()}]")
        getQueue().add(task)
    }

    open fun unregisterTask(id: Long) {
        AppLogger.instance.info("register", "Unregistering task with id[$id], queue size[${getQueue().size()}]")
        getQueue().remove(id)
    }
}
