/*
 * Writes task-queue events to TaskRunner's logger at fine level and formats nanosecond durations.
 * logMessage hands off to the private logTask, which pads the message to 22 characters.
 */
package app.task.queue

fun logMessage(task: Task, queue: TaskQueue, message: String){
    logTask(task, queue, message)
}

/**
 * Rounds half away from zero, for example 1_499_999 ns gives (1_499_999+500_000)/1_000_000 = 1,
 * printed as "  1 ms". The 999_500 cut-offs send values that would round to 1000 into the next
 * unit.
 */
fun formatNanos(ns: Long): String {
    val value: Long
    val units: String

    when {
        ns <= -999_500_000 -> {
            value = (ns - 500_000_000) / 1_000_000_000
            units = "s "
        }
        ns <= -999_500 -> {
            value = (ns - 500_000) / 1_000_000
            units = "ms"
        }
        ns <= 0 -> {
            value = (ns - 500) / 1_000
            units = "\u00b5s"
        }
        ns < 999_500 -> {
            value = (ns + 500) / 1_000
            units = "\u00b5s"
        }
        ns < 999_500_000 -> {
            value = (ns + 500_000) / 1_000_000
            units = "ms"
        }
        else -> {
            value = (ns + 500_000_000) / 1_000_000_000
            units = "s "
        }
    }

    return "%6s".format("$value $units")
}

private fun logTask(task: Task, queue: TaskQueue, message: String) {
    TaskRunner.logger.fine("${queue.name} ${"%-22s".format(message)}: ${task.name}")
}
