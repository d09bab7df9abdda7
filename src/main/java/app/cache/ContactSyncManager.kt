/*
 * Acts as a single shared hub for contact sync. fetchContacts starts a ContactLoadTask with this
 * object as its listener, and the resulting request reports back here. On success the received
 * people are saved through ContactSaveTask and then passed to each live registered callback; on
 * error the callbacks are told without data.
 */
package app.cache

import app.logging.AppLogger
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOContactSyncRequest
import java.lang.ref.WeakReference

class ContactSyncManager private constructor() : UOContactSyncRequest.Listener {

    companion object {
        private val instanceLazy = lazy { ContactSyncManager() }
        val instance: ContactSyncManager get() = instanceLazy.value
    }

    interface ContactSyncCallback {
        fun onSyncSuccess(contacts: List<Person>)
        fun onSyncError()
    }

    /**
     * Callbacks are held weakly. Entries whose callback was collected stay in the list and are
     * skipped when notifying; adding the same callback twice makes it notified twice.
     */
    private val listeners = mutableListOf<WeakReference<ContactSyncCallback>>()

    fun addListener(listener: ContactSyncCallback) {
        listeners.add(WeakReference(listener))
    }

    fun removeListener(listener: ContactSyncCallback) {
        // Removes only the first entry holding this callback.
        listeners.find { it.get() == listener }?.let { listeners.remove(it) }
    }

    fun saveContacts(contacts: List<Person>) {
        ContactSaveTask().execute(contacts)
    }

    fun fetchContacts() {
        ContactLoadTask(this).execute()
    }

    @Synchronized
    override fun onContactSyncError(error: Error) {
        AppLogger.notice("onContactSyncError", "Error sync contacts")
        listeners.toList().forEach { it.get()?.onSyncError() }
    }

    @Synchronized
    override fun onContactSyncSuccess(contacts: List<Person>) {
        AppLogger.trace("onContactSyncSuccess", "Get ${contacts.size} new contacts")
        saveContacts(contacts)
        // A copy: a listener may remove itself when called.
        listeners.toList().forEach { it.get()?.onSyncSuccess(contacts) }
    }
}
