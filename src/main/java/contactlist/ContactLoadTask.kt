/*
 * Reads the stored contacts for each given account email on a background thread and passes the
 * combined list to a listener on the main thread, skipping it if it has been collected.
 */
package contactlist

import android.os.AsyncTask
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.Contact
import java.lang.ref.WeakReference

class ContactLoadTask(listener: ContactsLoadListener) : AsyncTask<String?, Void?, MutableList<Contact>>() {
    interface ContactsLoadListener {
        fun onContactsLoaded(contacts: List<Contact>)
    }

    private val listenerRef = WeakReference(listener)

    override fun doInBackground(vararg params: String?): MutableList<Contact> {
        val contacts: MutableList<Contact> = arrayListOf()
        // Null emails are skipped; with none left, the result is an empty list.
        for (param in params.filterNotNull()) {
            contacts.addAll(AppMail.db.contactDao().getList(param))
        }
        return contacts
    }

    override fun onPostExecute(result: MutableList<Contact>) {
        super.onPostExecute(result)
        listenerRef.get()?.onContactsLoaded(result)
    }
}
