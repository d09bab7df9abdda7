/*
 * Keeps the current account's contacts in memory and shows them in one RecyclerView, either as a
 * sectioned list (favorites, then letter headers) or as flat search results, swapping adapters as
 * the search view opens and closes. bind() stores the binding and view, registers on EventBus and
 * loads contacts from the database through ContactLoadTask, or first waits for ContactSyncManager
 * when the account has none stored. Add, edit and delete events patch the in-memory list and then
 * refresh whichever adapter is attached. bind() must run before anything that reads binding, and
 * destroy() removes both registrations.
 */
package contactlist

import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ContactActivityBinding
import app.cache.ContactSyncManager
import app.logging.AppLogger
import app.login.AccountManager
import app.mail.holder.ContactBox
import app.mail.holder.ContactCarrier
import app.mail.holder.ContactHolder
import app.mail.list.ContactAdapter
import app.mail.list.ContactAdapter2
import analytics.ScreenName
import analytics.screenDescription
import br.com.obnelia.appmail.AddContactActivity
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.ContactManagerActivity
import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.recyclerview.ItemContact
import br.com.obnelia.mail.uolhost.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.miguelcatalan.materialsearchview.MaterialSearchView
import search.SearchHintStyler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

class ContactListPresenter : ContactListContract {
    private var searchView: MaterialSearchView? = null
    private val contacts = mutableListOf<Contact>()
    /**
     * matches() needs the whole string to fit, so only a single character A–Z passes; digits,
     * symbols and accented letters fail.
     */
    private val letterRegex = Regex("^[A-Z]")

    /** The adapters keep these lists as they are, so rows are changed here. */
    private val contactItems = mutableListOf<ItemContact>()
    private val searchItems = mutableListOf<ItemContact>()

    private val contactAdapter = ContactAdapter(items = contactItems, listener = this)
    private val searchAdapter = ContactAdapter2(itemsContact = searchItems, listener = this)

    /**
     * The sort key is the upper-cased display name, prefixed with "~" when the first character is
     * not A–Z; '~' sorts after every ASCII letter, so "9Lives" becomes "~9LIVES" and lands after
     * "ZED", next to the other "#" names.
     */
    private fun buildSortKey(contact: Contact) =
            contact.asPerson().getFirstChar().uppercase().let {
                if (!letterRegex.matches(it)) "~" + contact.asPerson().getDisplayName().uppercase() else contact.asPerson().getDisplayName().uppercase()
            }

    private fun openAddContact(view: View) {
        getContext2()
            .apply { startActivity(Intent(this, AddContactActivity::class.java)) }

        AppMail.metrics.trackEvent(ScreenName.LISTA_DE_CONTATOS, "adicionar_contato")
    }

    /**
     * Contacts are matched by email plus account email, not by object identity; returns -1 when
     * none match.
     */
    private fun indexOfContact(contact: Contact, list: List<Contact>) = list.indexOfFirst { it.email == contact.email && it.accountEmail == contact.accountEmail }

    /**
     * Reads the lateinit binding, so calling this before bind() throws
     * UninitializedPropertyAccessException.
     */
    private fun getContext2(): Context {
        return binding.root.context
    }

    /**
     * With no stored contacts for the account, it registers for sync and fetches, and
     * onNewContacts later loads from the database; otherwise ContactLoadTask loads in the
     * background and calls onContactsLoaded.
     */
    private fun loadContacts() {
        val dao = AppMail.db.contactDao()
        if (dao.count(AccountManager.currentEmail) == 0) {
            ContactSyncManager.instance.addListener(this)
            ContactSyncManager.instance.fetchContacts()

        } else {
            ContactLoadTask(this).execute(AccountManager.currentEmail)
        }
    }

    private fun rebuildContactList() {
        showContent()

        val sortedContacts = contacts.sortedBy { buildSortKey(it) }
        contactItems.clear()

        // Favorites keep the unsorted order of contacts and appear again below under their letter
        // section.
        val favorites = contacts.filter { it.isFavorite }
        if (favorites.isNotEmpty()) {
            contactItems.add(ItemContact(ItemContact.Type.SECTION_FAVORITE))
            favorites.forEach { contactItems.add(ItemContact(it)) }
        }

        //Order contacts by first char of name and breaks into sections ABCD...Z, others under #
        var char: String? = null
        // The "~" sort key puts every non-letter name last, so the "#" rows are contiguous and get
        // one header: "Ana", "Bob", "9Lives" gives A, Ana, B, Bob, #, 9Lives.
        sortedContacts.forEach {
            var newChar = it.asPerson().getFirstChar().uppercase()

            if (!letterRegex.matches(newChar)) {
                newChar = "#"
            }

            if (char != newChar) {
                char = newChar
                contactItems.add(ItemContact(char!!))
            }

            contactItems.add(ItemContact(it))
        }

        // Only happens when contacts is empty; a single EMPTY row is then shown.
        if (contactItems.isEmpty()) {
            contactItems.add(ItemContact(ItemContact.Type.EMPTY))
        }

        contactAdapter.notifyDataSetChanged()
    }

    /**
     * The query may hit anywhere in the name joined with the email, ignoring case, so an empty
     * query keeps every contact.
     */
    private fun filterContacts(s: String) {
        val filteredList = contacts.filter {
            "${it.name}${it.email}".contains(s, ignoreCase = true)
        }
                .sortedBy { buildSortKey(it) }

        searchItems.clear()
        filteredList.forEach { searchItems.add(ItemContact(it)) }

        if (filteredList.isEmpty()) searchItems.add(ItemContact(ItemContact.Type.EMPTY))

        // Stored on the adapter so the event handlers can re-run the current search.
        searchAdapter.query = s

        // The list can be filtered before the binding has been set
        if (!::binding.isInitialized) return

        // An attached search adapter only needs a refresh; attaching it makes it read the new list
        // anyway.
        if (binding.contactContent.rcContact.adapter is ContactAdapter2) {
            searchAdapter.notifyDataSetChanged()
        } else {
            binding.contactContent.rcContact.adapter = searchAdapter
        }
    }

    override fun showContent() {
        binding.contactContent.apply {
            progressBar.visibility = View.GONE
            rcContact.visibility = View.VISIBLE
        }
    }

    /**
     * Each handler updates contacts, then redraws the sectioned list if ContactAdapter is
     * attached, else re-filters with the last query; MAIN_ORDERED queues delivery on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(addedContactEvents: ContactHolder) {
        contacts.add(addedContactEvents.contact)

        if (binding.contactContent.rcContact.adapter is ContactAdapter) {
            rebuildContactList()
        } else {
            filterContacts(searchAdapter.query)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(editedContactEvents: ContactCarrier) {
        val contact = editedContactEvents.contact
        // The edited contact must already be in contacts under the same email and account email;
        // its entry is replaced in place.
        contacts[indexOfContact(contact, contacts)] = contact

        if (binding.contactContent.rcContact.adapter is ContactAdapter) {
            rebuildContactList()
        } else {
            filterContacts(searchAdapter.query)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(deletedContactEvents: ContactBox) {
        // The deleted contact is located by email and account email, not by the instance carried
        // in the event.
        contacts.removeAt(indexOfContact(deletedContactEvents.contact, contacts))

        if (binding.contactContent.rcContact.adapter is ContactAdapter) {
            rebuildContactList()
        } else {
            filterContacts(searchAdapter.query)
        }
    }

    override fun openContact(contact: Contact) {
        getContext2()
                .apply {
                    val intent = Intent(this, ContactManagerActivity::class.java)
                    intent.putExtra("contact", contact)
                    startActivity(intent)
                }

        AppLogger.info("CONTACT", "email: ${contact.email}")
        AppMail.metrics.trackEvent(ScreenName.LISTA_DE_CONTATOS, "entrar_contato")
    }

    override fun trackScreen() {
        AppMail.metrics
            .trackScreen(ScreenName.LISTA_DE_CONTATOS, screenDescription("lista de contatos"))
    }

    /**
     * Replaces the whole list; called by ContactLoadTask and by start() with an empty list.
     */
    override fun onContactsLoaded(contacts: List<Contact>) {
        this.contacts.clear()
        this.contacts.addAll(contacts)

        rebuildContactList()
    }

    /**
     * Drops the sync listener, shows the load-error message while the view is still referenced,
     * and rebuilds from an empty list, leaving one EMPTY row.
     */
    override fun start() {
        ContactSyncManager.instance.removeListener(this)
        weakView.get()?.apply {
            showMessage(getContext2().getString(R.string.erro_carregar_contatos))
        }
        onContactsLoaded(mutableListOf())
    }

    override fun destroy() {
        EventBus.getDefault().unregister(this)
        ContactSyncManager.instance.removeListener(this)
    }

    override fun setupSearchView(searchView: MaterialSearchView) {
        this.searchView = searchView

        searchView.apply {
            setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String): Boolean {
                    // The text is trimmed, so "  ana " filters the same as "ana".
                    newText.trim().let { filterContacts(it) }
                    return true
                }

                override fun onQueryTextSubmit(query: String) = true

            })

            setOnSearchViewListener(object : MaterialSearchView.SearchViewListener {
                override fun onSearchViewShown() {
                    // Swapping only from the sectioned list keeps results when the view is shown
                    // again; the adapter is attached first, so filterContacts("") takes its
                    // refresh branch.
                    if (binding.contactContent.rcContact.adapter is ContactAdapter) {
                        binding.contactContent.rcContact.adapter = searchAdapter

                        //Display all contact immediately when opens search view
                        filterContacts("")
                    }

                    // Fast scroll is off for the flat results and turned back on in
                    // onSearchViewClosed.
                    binding.contactContent.rcContact.setFastScrollEnabled(false)

                    AppMail.metrics.trackEvent(ScreenName.LISTA_DE_CONTATOS, "buscar_contato")
                }

                override fun onSearchViewClosed() {
                    if (binding.contactContent.rcContact.adapter is ContactAdapter2) {
                        // The rebuild also shows events that changed contacts while the search was
                        // open.
                        binding.contactContent.rcContact.adapter = contactAdapter
                        rebuildContactList()
                    }

                    binding.contactContent.rcContact.setFastScrollEnabled(true)
                }

            })


            val context = context
            SearchHintStyler(context).style(searchView, context.getString(R.string.buscar_contatos))
        }
    }

    override fun setupFab(view: FloatingActionButton) {
        view.apply {
            setImageResource(2131230924)
            setOnClickListener { openAddContact(it) }
        }
    }

    override fun handleMenuItem(item: MenuItem) {
        // The home (up) item finishes the host activity if the view is still referenced.
        if (item.itemId == android.R.id.home) {
            weakView.get()?.getActivity()?.finish()
        }
    }

    /**
     * The binding is stored first because getContext2 and loadContacts read it; the EventBus
     * registration is paired with destroy().
     */
    override fun bind(binding: ContactActivityBinding, view: ContactListView) {
        this.binding = binding

        weakView = WeakReference(view)
        EventBus.getDefault().register(this)

        binding.contactContent.rcContact.apply {
            adapter = contactAdapter
            layoutManager = LinearLayoutManager(getContext2())
        }

        loadContacts()
    }

    /**
     * setupSearchView must have run first, or the search item is never attached to a search view.
     */
    override fun createMenu(menu: Menu?, inflater: MenuInflater) {
        inflater.inflate(R.menu.contact, menu)

        val item = menu?.findItem(R.id.action_search)
        searchView?.setMenuItem(item)
    }

    /**
     * The synced Person list is not used; contacts are re-read from the database for the current
     * account.
     */
    override fun onNewContacts(newContacts: MutableList<Person>) {
        ContactSyncManager.instance.removeListener(this)
        ContactLoadTask(this).execute(AccountManager.currentEmail)
    }

    /**
     * Set in bind(); filterContacts checks isInitialized because search can run earlier.
     */
    lateinit var binding: ContactActivityBinding

    /**
     * Held weakly so the presenter does not keep the view reachable; every use goes through
     * get()?.
     */
    lateinit var weakView: WeakReference<ContactListView>
}
