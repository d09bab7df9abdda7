/*
 * Gathers contacts from two sources into one set: the local database, read by the fetch task, and
 * a remote sync run through the shared sync manager. Construction starts both, and each delivery
 * adds to the set and notifies the weakly held observer, which then pulls a copy through
 * getContacts. The repository stays registered with the sync manager until the sync succeeds or
 * fails, or until unregister is called.
 */
package app.auth

import android.content.Context
import app.cache.ContactSyncManager
import br.com.obnelia.appmail.model.Person
import java.lang.ref.WeakReference

class ContactsRepository(
        listener: ContactsObserver,
        context: Context) : ContactsFetchTask.ContactsLoadListener, ContactSyncManager.ContactSyncCallback {
    private val listenerRef: WeakReference<ContactsObserver> = WeakReference(listener)
    /**
     * Because this is a set, a contact that both sources deliver, equal by Person.equals, is kept
     * once.
     */
    private val contacts: MutableSet<Person> = mutableSetOf()

    init {
        ContactsFetchTask(this).execute()
        register()
        ContactSyncManager.instance.fetchContacts()
    }

    override fun onContactsFetched(contacts: List<Person>) = deliverContacts(contacts)

    override fun onSyncError() = ContactSyncManager.instance.removeListener(this)

    override fun onSyncSuccess(newContacts: List<Person>) {
        ContactSyncManager.instance.removeListener(this)
        deliverContacts(newContacts)
    }

    private fun deliverContacts(list: List<Person>) {
        contacts.addAll(list)
        listenerRef.get()?.onContactsChanged()
    }

    private fun register() = ContactSyncManager.instance.addListener(this)

    fun getContacts() = contacts.toList()

    fun unregister() = ContactSyncManager.instance.removeListener(this)

    interface ContactsObserver {
        fun onContactsChanged()
    }
}
