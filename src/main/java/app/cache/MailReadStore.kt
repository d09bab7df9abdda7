/*
 * Keeps read mails cached in the database by email, folder and uid. Writes and clears run on new
 * threads started from synchronized methods, so callers return at once and get no result or error.
 * Single-mail lookups go through MailLoadTask and MailSendLoadTask, which report back through the
 * two listener interfaces.
 */
package app.cache

import app.logging.AppLogger
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.MailRead
import br.com.obnelia.appmail.database.MailSend
import br.com.obnelia.appmail.model.Mail
import java.util.GregorianCalendar

class MailReadStore private constructor() {

    @Synchronized
    fun addMail(email: String, folder: String, mail: Mail) {
        AppLogger.info("add", "add mail in database [email]: $email [folder]: $folder [uid]: ${mail.uid}")
        AppLogger.debug("add", "add mail in database [subject]: ${mail.subject}")
        // The lock covers only starting the thread; the duplicate check and the insert run later
        // on that thread, and a failed check counts as absent.
        Thread(Runnable {
            if (!this.containsMail(email, folder,  mail.uid)) {
                try {
                    AppMail.db.mailReadDao().add(MailRead(email, folder, mail.uid, mail))
                } catch (e: Exception) {
                    AppLogger.error("add", "not add mail", e)
                }
            }
        }).start()
    }

    @Synchronized
    fun clearMails(email: String) {
        AppLogger.info("clearMails", "clear all mails from database")
        Thread(Runnable {
            try {
                AppMail.db.mailReadDao().clear(email)
            } catch (e: Exception) {
                AppLogger.error("clearMails", "not clear mails from email: $email", e)
            }
        }).start()
    }

    @Synchronized
    fun clearPreviousMails() {
        AppLogger.info("clearPreviousMails", "clear previous mails from database")
        // check database for expired mail and remove it
        Thread(Runnable {
            try {
                // Entries come from getPrevious with the fixed cutoff; for each one, the stored
                // file is removed before the row, and one exception ends the loop for the rest.
                val mailReadKeys = AppMail.db.mailReadDao().getPrevious(cutoffTime)
                for (mailRead in mailReadKeys) {
                    // remove mail binary object
                    mailRead.removeMailFromFiles()
                    // remove mail database entry
                    AppMail.db.mailReadDao().remove(mailRead)
                }
            } catch (e: Exception) {
                AppLogger.error("clearPreviousMails", "not clear previous mails", e)
            }
        }).start()
    }

    @Synchronized
    fun containsMail(email: String, folder: String, uid: Int): Boolean {
        AppLogger.info("contains", "contains mail [email]: $email [folder]: $folder [uid]: $uid")
        return try {
            // Any count other than zero means cached; a query error is logged and reported as not
            // cached.
            val result = AppMail.db.mailReadDao().count(email, folder,  uid)
            result != 0
        } catch (e: Exception) {
            AppLogger.error("contains", "not checked contains", e)
            false
        }
    }

    fun loadMail(listener: Listener, email: String, folder: String, uid: Int) {
        val task = MailLoadTask(listener)
        task.execute(email, folder, uid)
    }

    fun loadMailSend(listener: MailSendLoadListener, mailSendId: Long) {
        val task = MailSendLoadTask(listener)
        task.execute(mailSendId)
    }

    interface Listener {
        fun onMailLoaded(mail: Mail?)
    }

    interface MailSendLoadListener {
        fun onMailSendLoaded(mailSend: MailSend?)
    }

    companion object {
        /**
         * 14 days is 1000*60*60*24*14 = 1,209,600,000 ms, still within Int range; the cutoff is
         * taken once when the companion initializes, not on each call.
         */
        private val cutoffTime = GregorianCalendar().timeInMillis - (1000 * 60 * 60 * 24 * 14)  // 2 week in ms
        val instance: MailReadStore by lazy { MailReadStore() }
    }
}
