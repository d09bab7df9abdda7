/*
 * Reads the current account's stored contacts off the main thread. Then, on the main thread, it
 * cancels the listener's pending requests and queues a contact sync request that carries those
 * contacts. The listener is held weakly, so if it has been collected the result is dropped.
 */
package app.cache

import android.annotation.SuppressLint
import android.os.AsyncTask
import app.login.AccountManager
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.appmail.requests.retrofit.UOContactSyncRequest
import br.com.obnelia.appmail.requests.retrofit.UORequisitionCollection
import java.lang.ref.WeakReference

@SuppressLint("StaticFieldLeak")
internal class ContactLoadTask(listener: UOContactSyncRequest.Listener) :
    AsyncTask<Unit, Unit, List<Contact>>() {

    private val listenerRef = WeakReference(listener)

    override fun doInBackground(vararg params: Unit?): List<Contact> {
        return AppMail.db.contactDao().getList(AccountManager.currentEmail)
    }

    override fun onPostExecute(contacts: List<Contact>) {
        super.onPostExecute(contacts)
        listenerRef.get()?.let {
            UORequisitionCollection.instance.cancel(it)
            UOContactSyncRequest(it, contacts).enqueue()
        }
    }
}
