/*
 * Loads a cached read mail off the main thread by email, folder and uid, and stamps its row with
 * the current time. It then hands the mail, or null, to the listener on the main thread.
 */
package app.cache

import android.os.AsyncTask
import app.logging.AppLogger
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Mail
import java.lang.ref.WeakReference
import java.util.GregorianCalendar

internal class MailLoadTask constructor(listener: MailReadStore.Listener): AsyncTask<Any, Any, Mail>() {

    /**
     * Held weakly so a finished listener can be collected; if it is gone, the result is dropped.
     */
    private val listener = WeakReference(listener)

    override fun doInBackground(vararg params: Any?): Mail? {
        // Expects email, folder and uid as String, String and Int in that order; any other shape
        // yields null.
        if (params.size < 3) return null
        val email = params[0] as? String
        val folder = params[1] as? String
        val uid = params[2] as? Int
        if (email == null || folder == null || uid == null) return null
        return try {
            val mailRead = AppMail.db.mailReadDao().get(email, folder, uid)
            mailRead?.dateTimeMillis = GregorianCalendar().timeInMillis
            mailRead?.let { AppMail.db.mailReadDao().update(it) }
            mailRead?.mail
        } catch (e: Exception) {
            AppLogger.error("MAIL_LOAD", "loading mail from database", e)
            null
        }
    }

    override fun onPostExecute(mail: Mail?) {
        super.onPostExecute(mail)
        listener.get()?.onMailLoaded(mail)
    }
}
