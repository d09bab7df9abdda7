/*
 * Loads a sent-mail record by id on a background thread and passes it, or null for a null id, to a
 * weakly held listener on the main thread; DAO exceptions are not caught here.
 */
package app.cache

import android.os.AsyncTask
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.MailSend
import java.lang.ref.WeakReference

internal class MailSendLoadTask constructor(listener: MailReadStore.MailSendLoadListener): AsyncTask<Long, Unit, MailSend>() {

    private val listener = WeakReference(listener)

    override fun doInBackground(vararg params: Long?): MailSend? {
        return params[0]?.let { AppMail.db.mailSendDao().get(it) }
    }

    override fun onPostExecute(result: MailSend?) {
        super.onPostExecute(result)
        listener.get()?.onMailSendLoaded(result)
    }
}
