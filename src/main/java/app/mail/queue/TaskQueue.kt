package app.mail.queue

import app.mail.send2.Task

/**
 * The send tasks in the order they were registered, at most one per id. Shared by the worker's
 * thread and the main thread, so every access is synchronized.
 */
class TaskQueue {

    private val tasks: MutableList<Task> = mutableListOf()

    /**
     * A task with the same id replaces the one already queued, keeping its place.
     */
    @Synchronized
    fun add(task: Task) {
        val index = tasks.indexOfFirst { it.id == task.id }
        if (index >= 0) {
            tasks[index] = task
        } else {
            tasks.add(task)
        }
    }

    @Synchronized
    fun remove(id: Long) {
        tasks.removeAll { it.id == id }
    }

    /**
     * The oldest task that is not running yet, so a worker with free slots never starts a task
     * twice.
     */
    @Synchronized
    fun first(): Task? {
        return tasks.firstOrNull { !it.isExecuting }
    }

    @Synchronized
    fun size(): Int {
        return tasks.size
    }

    @Synchronized
    fun clear() {
        tasks.clear()
    }

    @Synchronized
    fun filter(predicate: (Task) -> Boolean): List<Task> {
        return tasks.filter(predicate)
    }

    @Synchronized
    operator fun get(id: Long): Task? {
        return tasks.firstOrNull { it.id == id }
    }
}
