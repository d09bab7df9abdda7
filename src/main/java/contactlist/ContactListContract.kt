package contactlist

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import app.binding.ContactActivityBinding
import app.cache.ContactSyncManager
import app.mail.list.ContactAdapter
import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.appmail.model.Person
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.miguelcatalan.materialsearchview.MaterialSearchView

/**
 * The contact list presenter. It answers the adapter (a contact was tapped), the load task and
 * the contact sync under its own names: a tapped contact opens it, a finished sync loads the new
 * contacts, a failed sync starts with an empty list.
 */
interface ContactListContract : ContactAdapter.ContactListener, ContactLoadTask.ContactsLoadListener,
    ContactSyncManager.ContactSyncCallback {

    fun bind(binding: ContactActivityBinding, view: ContactListView)

    fun showContent()

    fun openContact(contact: Contact)

    fun trackScreen()

    /**
     * Shows the sync error and an empty list.
     */
    fun start()

    fun destroy()

    fun setupSearchView(searchView: MaterialSearchView)

    fun setupFab(view: FloatingActionButton)

    fun handleMenuItem(item: MenuItem)

    fun createMenu(menu: Menu?, inflater: MenuInflater)

    fun onNewContacts(newContacts: MutableList<Person>)

    override fun onContactSelected(contact: Contact) = openContact(contact)

    override fun onSyncSuccess(contacts: List<Person>) = onNewContacts(contacts.toMutableList())

    override fun onSyncError() = start()
}
