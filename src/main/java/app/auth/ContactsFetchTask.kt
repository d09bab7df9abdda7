/*
 * Reads the stored contacts for the current account off the main thread, turns each row into a
 * Person, and hands the list to a weakly held listener on the main thread. If the listener has
 * been collected by then, the result is dropped.
 */
package app.auth

import android.os.AsyncTask
import app.login.AccountManager
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Person
import java.lang.ref.WeakReference

internal class ContactsFetchTask(listener: ContactsLoadListener) : AsyncTask<String, Void, List<Person>>() {
    private val listenerRef: WeakReference<ContactsLoadListener> = WeakReference(listener)

    override fun doInBackground(vararg params: String?): List<Person> {
        return AppMail.db.contactDao().getList(AccountManager.currentEmail).map { it -> it.asPerson() }
    }

    override fun onPostExecute(list: List<Person>?) {
        super.onPostExecute(list)
        list?.also {
            listenerRef.get()?.onContactsFetched(it)
        }
    }

    internal interface ContactsLoadListener {
        fun onContactsFetched(contacts: List<Person>)
    }
}
