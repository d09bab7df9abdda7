/*
 * Turns mail-send ids into queued tasks and starts them while fewer than maxRunning are in flight.
 * Construction dispatches every id read from the mail-send table. Each dispatch registers a task
 * and tries to start one. Each task's finish callback unregisters it, drops its id from runningIds
 * and tries again, so the queue drains as slots free up.
 */
package app.mail.worker

import app.logging.AppLogger
import app.mail.queue.TaskQueue
import app.mail.send2.SendMailTask
import app.mail.send2.Task
import app.mailerror.SendErrorNotifier
import br.com.obnelia.appmail.AppMail

class SendMailWorker(
    queue: TaskQueue,
    notifierListener: SendErrorNotifier,
    private val maxRunning: Int
) : AbstractTaskWorker(queue) {

    private val notifier = notifierListener
    /**
     * Ids of started tasks; its size is the count compared against maxRunning.
     */
    private val runningIds : MutableSet<Long> = mutableSetOf()

    init {
        AppLogger.instance.info("SendMailWorker::init", "Initializing SendMailWorker")

        loadPendingIds().forEach {
            dispatchMailTask(it)
        }
    }

    private fun loadPendingIds(): List<Long> {
        return AppMail.db.mailSendDao().getListId()
    }

    fun cancelAll() {
        // Only tasks whose isExecuting is true are cancelled before the queue is emptied.
        getQueue().filter(ActiveTaskFilter)
            .forEach { it.cancel() }
        getQueue().clear()
        runningIds.clear()
    }

    fun getRunningIds(): MutableSet<Long> = runningIds

    fun dispatchMailTask(mailSendId: Long) {
        val task = SendMailTask(mailSendId, notifier) {
            AppLogger.instance.info("SendMailWorker::register", "Task with id[${it.id}] was finished")
            this.unregisterTask(it.id)
            getRunningIds().remove(it.id)
            runNextTask()
        }
        super.registerTask(task)
        runNextTask()
    }

    @Synchronized
    fun runNextTask(){
        val logger = AppLogger.instance
        logger.info("SendMailWorker::touch", "Touch with queue size[${getQueue().size()}], running tasksId$runningIds")
        // With maxRunning 2 and runningIds {5, 7}, 2 < 2 fails, so nothing starts until a finish
        // callback frees a slot.
        if(runningIds.size < maxRunning) {
            val task: Task? = nextTask()

            task?.let {
                logger.info("SendMailWorker::touch", "Running next task, taskId[${it.id}]")
                runningIds.add(it.id)
                it.run()
            }
        }
    }

    private object ActiveTaskFilter: (Task)->Boolean{
        override fun invoke(it: Task): Boolean {
            return it.isExecuting
        }

    }
}
