/*
 * Shows one contact, taken from the launching intent, along with the inbox mails sent from that
 * contact's address, and lets the user rename, favorite, delete or share the contact. onCreate
 * puts a contact header row into the adapter and starts one search. onMailSearchSuccess appends a
 * tab header row and the mail rows, then copies them into searchResults, from which every tab
 * change rebuilds the visible list through DiffUtil. Rename and delete go through requests whose
 * listener callbacks update the local contact DAO and post EventBus events, while favoriting
 * writes the DAO directly. EventBus events remove or refresh mail rows and offer an undo snackbar
 * whose callback puts the rows back; the bus is registered in onCreate and unregistered in
 * onDestroy.
 */
package br.com.obnelia.appmail

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ContactManagerActivityBinding
import app.binding.TabContactMailsBinding
import app.launcher.BaseMailActivity
import app.launcher.DrawableDividerDecoration
import app.logging.AppLogger
import app.mail.holder.ContactBox
import app.mail.holder.ContactCarrier
import app.mail.holder.FolderPreviewPair
import app.mail.holder.MailPreviewHolder
import app.mail.holder.PreviewFolderMove
import app.mail.holder.PreviewFolderPair
import app.mail.holder.PreviewInFolder
import app.mail.list.SearchDiffCallback
import app.mail.list.SearchResultsAdapter
import app.mail.ui2.Paginator
import app.mail.ui2.ReadMode
import app.mail.ui2.UndoSnackbarHelper
import app.util.moveCursorToEnd
import analytics.screenDescription
import analytics.ScreenName
import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.SearchFilter
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.model.parcelable.MailPreviewParcelable
import br.com.obnelia.appmail.model.recyclerview.ItemSearch
import br.com.obnelia.appmail.requests.retrofit.UOContactDeleteRequest
import br.com.obnelia.appmail.requests.retrofit.UOContactUpdateRequest
import br.com.obnelia.appmail.requests.retrofit.UOMailActionRequest
import br.com.obnelia.appmail.requests.retrofit.UOMailSearchRequest
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.mail.uolhost.R
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.ArrayList

/**
 * Acts as the listener for every request it starts (contact update, contact delete, mail search),
 * for the results adapter's row callbacks, for the tab strip and for the undo snackbar, so all
 * results come back through the overrides below on this same instance.
 */
class ContactManagerActivity : BaseMailActivity(), UOContactUpdateRequest.Listener, UOContactDeleteRequest.Listener,
    SearchResultsAdapter.SearchResultsListener, UOMailSearchRequest.Listener, TabLayout.OnTabSelectedListener,
    UndoSnackbarHelper.UndoListener {

    private lateinit var binding: ContactManagerActivityBinding
    /**
     * Read from the "contact" intent extra. When it is null, no header row is added, no search
     * runs, and delete, share and rename return without doing anything.
     */
    private var contact: Contact? = null
    /**
     * Position of the selected tab. It matches the order in which onCreate adds the tabs, which
     * filterItemsByTab maps as 0 all, 1 unread, 2 attachment and 3 starred.
     */
    private var selectedTabIndex = 0
    private val inboxFolder by lazy { Folder.folderInbox() }
    private val searchHelper: Paginator by lazy { Paginator() }
    /**
     * Built during field initialisation, so the lazy inboxFolder is resolved at construction time.
     * Its items list is the visible, possibly filtered list, and is replaced wholesale by
     * updateResultsList.
     */
    private val resultsAdapter: SearchResultsAdapter = SearchResultsAdapter(mutableListOf(), inboxFolder, this)
    private val selectionHelper: UndoSnackbarHelper = UndoSnackbarHelper(this)
    /**
     * Unfiltered copy of all rows (contact header, tab header and mails) taken after a successful
     * search. Tab filters always read from here, so removals and undo reinsertions must also be
     * mirrored here, or a later tab switch would bring back or lose rows.
     */
    private val searchResults = mutableListOf<ItemSearch>()

    companion object {
        private fun onEditCancel(dialog: DialogInterface, which: Int) {
            AppMail.metrics.trackEvent(ScreenName.CONTATO, "editar_contato_cancelar")
        }

        // Runs from the rename dialog's positive button. It reads the edited text from the
        // dialog's edtName view and builds a new Contact that keeps the email, account and
        // favorite flag and changes only the name. It then starts the update; the answer arrives
        // in onUpdatedContact or onUpdatedContactError, which hide the loading dialog shown here.
        private fun onEditConfirm(contact: Contact, activity: ContactManagerActivity, dialog: DialogInterface, which: Int) {
            AppMail.metrics.trackEvent(ScreenName.CONTATO, "editar_contato_confirmar")
            // If the dialog or the field cannot be found, nothing is sent and no loading dialog is
            // shown.
            val alertDialog = dialog as? AlertDialog
            val edtName = alertDialog?.findViewById<EditText>(R.id.edtName)
            edtName?.clearComposingText()
            if (edtName != null) {
                val newName = edtName.text.toString()
                val newContact = Contact(contact.email, newName, contact.accountEmail, contact.isFavorite)
                UOContactUpdateRequest(activity, listOf(newContact)).enqueue()
                activity.showLoading("Salvando.")
            }
        }

        // Runs only from the delete confirmation dialog's positive action, which is set up in
        // onOptionsItemSelected.
        private fun onDeleteConfirmed(activity: ContactManagerActivity) {
            activity.deleteContact()
        }
    }

    /**
     * Wraps the one removed mail with the adapter index it had before removal, so onUndoRequested
     * can put it back in the same place. The inbox is given as the folder and ReadMode.CONTACT as
     * the mode.
     */
    private fun showUndoForMail(index: Int, mailPreview: MailPreview) {
        val list = binding.contactManagerContent.contactList

        val item = UndoSnackbarHelper.UndoItem(index, mailPreview, null)

        selectionHelper.showDeleteUndo(
            view = list,
            folder = inboxFolder,
            items = listOf(item),
            isOutboxOrDraft = false,
            readMode = ReadMode.CONTACT
        )
    }

    /**
     * Same as showUndoForMail, but it records a move from the inbox to folderTo instead of a
     * deletion.
     */
    private fun showUndoForMove(folderTo: Folder, index: Int, mailPreview: MailPreview) {
        val list = binding.contactManagerContent.contactList

        val item = UndoSnackbarHelper.UndoItem(index, mailPreview, null)

        selectionHelper.showMoveUndo(
            view = list,
            folderFrom = inboxFolder,
            folderTo = folderTo,
            items = listOf(item),
            isOutboxOrDraft = false,
            readMode = ReadMode.CONTACT
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ContactManagerActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        val ab = supportActionBar
        ab?.setDisplayHomeAsUpEnabled(true)

        // getSerializableExtra returns null when the extra is missing, and the safe cast turns a
        // value of another type into null as well.
        contact = intent.getSerializableExtra("contact") as? Contact

        binding.contactManagerContent.contactList.layoutManager = LinearLayoutManager(this)
        binding.contactManagerContent.contactList.setHasFixedSize(true)
        binding.contactManagerContent.contactList.adapter = resultsAdapter
        // The first decoration's predicate accepts rows whose type value is null or not MAIL; the
        // second accepts only MAIL rows. The two are complements, so every row matches exactly one
        // of them.
        binding.contactManagerContent.contactList.addItemDecoration(
            DrawableDividerDecoration(
                binding.contactManagerContent.contactList.context,
                R.drawable.shape_item_box_divider
            ) { entityType -> entityType == null || entityType != ItemSearch.Type.MAIL.value }
        )
        binding.contactManagerContent.contactList.addItemDecoration(
            DrawableDividerDecoration(
                binding.contactManagerContent.contactList.context,
                R.drawable.shape_mail_preview_divider
            ) { entityType -> entityType != null && entityType == ItemSearch.Type.MAIL.value }
        )
        // The contact header always sits at adapter index 0. onUpdatedContact depends on this when
        // it updates items[0], and countMailItems is still 0 when the search offset is computed
        // here.
        contact?.let {
            resultsAdapter.items.add(0, ItemSearch(it))
            searchMailsByContact(it)
        }

        // Tab icons are drawable resource ids
        addTab(R.string.tab_all, 2131230857)
        addTab(R.string.tab_unread, 2131230951)
        addTab(R.string.tab_attachment, 2131230863)
        addTab(R.string.tab_starred, 2131230944)

        // Paired with unregisterEventBus in onDestroy. The @Subscribe handlers below receive
        // events only between these two calls.
        registerEventBus()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.contact_manager, menu)
        return true
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}
    /**
     * Hides the tab's title and greys its icon; onTabSelected does the reverse. Both look up the
     * title and icon views by id in the tab's custom view and do nothing if the view is missing.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.let {
            val view = it.customView
            if (view != null) {
                val text = view.findViewById<TextView>(R.id.title)
                text?.visibility = View.GONE
                val icon = view.findViewById<ImageView>(R.id.icon)
                val colorFilter = ContextCompat.getColor(this, R.color.colorButtonDialogDisable)
                icon?.setColorFilter(colorFilter)
            }
        }
    }

    /**
     * Also called directly from onMailSearchSuccess for tab 0, so the first filter and highlight
     * are applied without a user tap. Nothing happens when the tab has no custom view.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            val view = it.customView
            if (view != null) {
                val text = view.findViewById<TextView>(R.id.title)
                text?.visibility = View.VISIBLE
                val icon = view.findViewById<ImageView>(R.id.icon)
                val colorFilter = ContextCompat.getColor(this, R.color.colorPrimary)
                icon?.setColorFilter(colorFilter)
                selectedTabIndex = it.position
                updateResultsList(filterItemsByTab())
            }
        }
    }

    /**
     * Rebuilds the visible list from searchResults for the selected tab. Non-mail rows (the
     * contact header and the tab header) always pass, so every result holds at least those two
     * rows once a search has succeeded. Each call also logs the chosen filter name as a metrics
     * event.
     */
    private fun filterItemsByTab(): List<ItemSearch> {
        val filter: String
        val list = when (selectedTabIndex) {
            1 -> {
                filter = "lista_de_emails_nao_lidas  "
                // A null mailPreview gives null, which is not false, so such a mail row is left
                // out of the unread list; the attachment and starred filters likewise drop rows
                // whose value is not true.
                searchResults.filter { it.type != ItemSearch.Type.MAIL || it.mailPreview?.read == false }
            }
            2 -> {
                filter = "lista_de_emails_anexos"
                searchResults.filter { it.type != ItemSearch.Type.MAIL || it.mailPreview?.hasAttachment == true }
            }
            3 -> {
                filter = "lista_de_emails_destacados"
                searchResults.filter { it.type != ItemSearch.Type.MAIL || it.mailPreview?.starred == true }
            }
            else -> {
                filter = "lista_de_emails_todos"
                searchResults
            }
        }

        AppMail.metrics.trackEvent(ScreenName.CONTATO, filter)
        // Returns a copy, so later changes to the adapter's list never change searchResults in the
        // default case.
        return list.toList()
    }

    /**
     * Tabs are appended in call order, and that order defines the positions read by
     * filterItemsByTab. The custom view is attached before the tab is added to the layout.
     */
    private fun addTab(titleRes: Int, iconRes: Int) {
        val tabLayout = binding.contactManagerContent.tabLayout
        val tab = tabLayout.newTab()

        val icon = ContextCompat.getDrawable(this, iconRes)

        val view = TabContactMailsBinding.inflate(layoutInflater)
        view.iconImage.setImageDrawable(icon)
        view.titleText.setText(titleRes)
        tab.setCustomView(view.root)
        tabLayout.addTab(tab)
    }

    /**
     * Home closes the screen. Delete only opens a confirmation dialog; the request starts from its
     * positive action. Share writes and sends a vCard. Any other item goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = false
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                result = true
            }
            R.id.action_delete -> {
                val title = getString(R.string.excluir_contato)
                val message = getString(R.string.confirmar_exlusao)
                val confirm = getString(R.string.excluir)
                val cancel = getString(R.string.cancelar)
                val colorRes = getColor2(R.color.colorButtonDialogAlert)
                showAlertDialog(
                    title,
                    message,
                    cancel,
                    {},
                    positiveText = confirm,
                    positiveAction = {
                        onDeleteConfirmed(this@ContactManagerActivity)
                    },
                    positiveColor = colorRes
                )
                AppMail.metrics.trackEvent(ScreenName.CONTATO, "excluir_contato")
                result = true
            }
            R.id.action_share -> {
                shareContactAsVcard()
                AppMail.metrics.trackEvent(ScreenName.CONTATO, "entrar_contato")
                result = true
            }
            else -> {
                result = super.onOptionsItemSelected(item)
            }
        }
        return result
    }

    /**
     * Starts the server-side delete and shows a loading dialog. The local DAO row is removed only
     * after success, in removeContactAndFinish.
     */
    private fun deleteContact() {
        contact?.let {
            val request = UOContactDeleteRequest(this, listOf(it))
            request.enqueue()
            val loadingText = getString(R.string.excluindo_contato)
            showLoading(loadingText)
        }
    }

    /**
     * On success, the contact is removed locally, other screens are told through a ContactBox
     * event, and the activity closes.
     */
    override fun onDeletedContact(contacts: MutableList<Contact>) {
        hideLoadingDialog()
        removeContactAndFinish()
    }

    override fun onDeletedContactError(error: Error) {
        hideLoadingDialog()
        val title = getString(R.string.erro)
        val msg = getString(R.string.erro_excluir_contato)
        showAlertDialog(title, msg)
    }

    /**
     * Counts the mail rows now in the adapter. searchMailsByContact passes this count to the
     * search request; from onCreate only the header row exists, so the value is 0.
     */
    private fun countMailItems(): Int {
        val mailItems = mutableListOf<ItemSearch>()
        for (item in resultsAdapter.items) {
            if (item.type == ItemSearch.Type.MAIL) {
                mailItems.add(item)
            }
        }
        return mailItems.size
    }

    /**
     * Searches the inbox for mails whose sender is the contact's address, using the Paginator's
     * current page and page size. Results arrive in onMailSearchSuccess or onMailSearchError.
     */
    private fun searchMailsByContact(contact: Contact) {
        val filter = SearchFilter(from = contact.email)
        val task = UOMailSearchRequest(
            inboxFolder,
            filter,
            searchHelper.page,
            searchHelper.pageSize,
            countMailItems(),
            this
        )
        task.enqueue()
    }

    override fun onResume() {
        super.onResume()
        AppMail.metrics.trackScreen(ScreenName.CONTATO, screenDescription("contato"))
    }

    /**
     * Linear scan of the adapter rows. Rows without a mail preview give a null uid, which never
     * equals an Int, and the method returns -1 when no row matches.
     */
    private fun indexOfMail(uid: Int): Int {
        var index = 0
        for (itemSearch in resultsAdapter.items) {
            val mailUid = itemSearch.mailPreview?.uid
            if (mailUid == uid) {
                return index
            }
            index++
        }
        return -1
    }

    /**
     * Removes the row from both the adapter and the unfiltered searchResults list, so a later tab
     * switch does not bring it back. Nothing happens if the uid is not shown.
     */
    private fun removeMailByUid(uid: Int) {
        val index = indexOfMail(uid)
        if (index >= 0) {
            resultsAdapter.items.removeAt(index)
            resultsAdapter.notifyItemRemoved(index)
            searchResults.removeAll { it.mailPreview?.uid == uid }
        }
    }

    /**
     * Deletes the contact from the local DAO, posts a ContactBox event carrying it, then finishes.
     * With a null contact, the activity stays open.
     */
    private fun removeContactAndFinish() {
        contact?.let {
            AppMail.db.contactDao().remove(it)
            EventBus.getDefault().post(ContactBox(it))
            finish()
        }
    }

    /**
     * cancelRequests comes from BaseMailActivity. Unregistering here stops the EventBus from
     * delivering events to a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelRequests()
        unregisterEventBus()
    }

    private fun registerEventBus() {
        EventBus.getDefault().register(this)
    }

    private fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * contacts.first() throws on an empty list. A non-null result from contactDao.add counts as
     * success; the screen then updates its own contact field and the header row at index 0, and
     * posts a ContactCarrier event. A null result shows an error dialog instead.
     */
    override fun onUpdatedContact(contacts: MutableList<Contact>) {
        hideLoadingDialog()
        val newContact = contacts.first()
        val contactDao = AppMail.db.contactDao()
        val result = contactDao.add(newContact)
        if (result != null) {
            contact = newContact
            resultsAdapter.items[0].contactInfo = newContact
            resultsAdapter.notifyItemChanged(0)
            EventBus.getDefault().post(ContactCarrier(newContact))
        } else {
            val title = getString(R.string.erro)
            val msg = getString(R.string.erro_alterar_contato)
            showAlertDialog(title, msg)
        }
    }

    override fun onSuggestionFill(valueSuggestion: String) {
    }

    override fun onContactEmail(contact: Contact) {
        val intent = Intent(this, WriteActivity::class.java)
        intent.putExtra("person", contact.asPerson())
        intent.putExtra("type", WriteActivity.WriteMode.NEW)
        startActivity(intent)
        AppMail.metrics.trackEvent(ScreenName.CONTATO, "escrever_para_contato")
    }

    /**
     * This adapter callback opens the name edit dialog; it does not place a call.
     */
    override fun onContactCall(contact: Contact) {
        showEditNameDialog()
    }

    /**
     * The dialog cannot be cancelled by tapping outside, so it closes only through OK or Cancel.
     * It gets its own copy of the current contact, which onEditConfirm uses as the base for the
     * renamed one.
     */
    private fun showEditNameDialog() {
        val current = contact ?: return
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setTitle(getString(R.string.nome))
        val dialogLL = LayoutInflater.from(this).inflate(R.layout.layout_dialog_contact_name, null)
        val edtName = dialogLL.findViewById<EditText>(R.id.edtName)
        edtName.setText(current.name)
        edtName.moveCursorToEnd()
        builder.setView(dialogLL)

        builder.setNegativeButton(getString(R.string.cancelar)) { dialog, which -> onEditCancel(dialog, which) }
        builder.setPositiveButton(getString(R.string.ok)) { dialog, which -> onEditConfirm(current, this@ContactManagerActivity, dialog, which) }
        val alertDialog = builder.create()
        val window = alertDialog.window
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Showing a dialog on a finishing or destroyed activity fails, so in that case the dialog
        // is built but not shown. AlertDialog creates its buttons during show(), so the colors can
        // only be set afterwards.
        if (!isFinishing && !isDestroyed) {
            alertDialog.show()
            val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton?.setTextColor(getColor2(R.color.colorButtonDialog))
            val negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            negativeButton?.setTextColor(getColor2(R.color.colorButtonDialog))
        }
        AppMail.metrics.trackEvent(ScreenName.CONTATO, "editar_contato")
    }

    /**
     * Flips the flag on the contact object the adapter passed in, makes it the screen's current
     * contact, writes it to the DAO and posts a ContactCarrier event. Then it plays the star or
     * un-star animation on the favorite icon, if that view exists.
     */
    override fun onContactFavoriteChanged(contact: Contact) {
        val imgBtnFavorite = findViewById<ImageView>(R.id.imgBtnFavorite)
        contact.isFavorite = !contact.isFavorite
        this.contact = contact
        AppMail.db.contactDao().update(contact)
        EventBus.getDefault().post(ContactCarrier(contact))
        if (contact.isFavorite) {
            imgBtnFavorite?.visibility = View.VISIBLE
            val animation = AnimationUtils.loadAnimation(this, R.anim.mail_preview_starred_animation)
            imgBtnFavorite?.startAnimation(animation)
            AppMail.metrics.trackEvent(ScreenName.CONTATO, "favoritar")
        } else {
            val animation = AnimationUtils.loadAnimation(this, R.anim.mail_preview_not_starred_animation)
            imgBtnFavorite?.startAnimation(animation)
            imgBtnFavorite?.visibility = View.GONE
            AppMail.metrics.trackEvent(ScreenName.CONTATO, "nao_favoritar")
        }
    }

    /**
     * Passes ReadActivity the chosen preview together with every mail row now visible, so the list
     * follows the active tab's filter and adapter order. The inbox is passed as the folder and
     * CONTACT as the read mode.
     */
    override fun onMailSelect(mailPreview: MailPreview) {
        AppMail.metrics.trackEvent(ScreenName.CONTATO, "lista_de_emails_abrir_email")
        val intent = Intent(this, ReadActivity::class.java)
        val previews = resultsAdapter.items.asSequence()
            .filter { it.type == ItemSearch.Type.MAIL }
            .mapTo(ArrayList()) { MailPreviewParcelable(it.mailPreview) }
        val mailPreviewParc = MailPreviewParcelable(mailPreview)
        intent.putExtra("mail_preview", mailPreviewParc)
        intent.putExtra("array_mail_preview", previews.toTypedArray())
        intent.putExtra("folder", FolderParcelable(Folder.folderInbox()))
        intent.putExtra("mode", ReadMode.CONTACT)
        startActivity(intent)
    }

    /**
     * An empty result only sets NO_MSG; no tab header is added and the tab strip stays hidden.
     * Otherwise the tab header and the mail rows are appended after the contact header, all rows
     * are copied into searchResults, the tab listener is attached, and tab 0 is selected by hand,
     * which runs the first filter through updateResultsList.
     */
    override fun onMailSearchSuccess(mails: Array<MailPreview>, totalMails: Int) {
        if (mails.isEmpty()) {
            resultsAdapter.state = SearchResultsAdapter.ListState.NO_MSG
        } else {
            val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
            val tabLinear = findViewById<LinearLayout>(R.id.tab)
            resultsAdapter.items.add(ItemSearch(ItemSearch.Type.TAB_MAIL))
            resultsAdapter.items.addAll(mails.map { ItemSearch(it) })
            resultsAdapter.state = SearchResultsAdapter.ListState.NO_MORE
            searchResults.clear()
            searchResults.addAll(resultsAdapter.items)
            tabLayout.addOnTabSelectedListener(this)
            tabLinear.visibility = View.VISIBLE
            val tab = tabLayout.getTabAt(0)
            onTabSelected(tab)
        }
        resultsAdapter.notifyDataSetChanged()
    }

    /**
     * Marks the list EMPTY and redraws it. onRetry does nothing, so no new search starts from
     * here.
     */
    override fun onMailSearchError(error: Error) {
        resultsAdapter.state = SearchResultsAdapter.ListState.EMPTY
        resultsAdapter.notifyDataSetChanged()
    }

    override fun onRetry() {
    }

    override fun onSuggestionSearch(valueSuggestion: String) {
    }

    override fun onUpdatedContactError(error: Error) {
        hideLoadingDialog()
        val title = getString(R.string.erro)
        val msg = getString(R.string.erro_salvar_nome_do_contato)
        showAlertDialog(title, msg)
    }

    /**
     * Runs when the user taps undo on a delete or move snackbar. Items are reinserted one by one
     * at the adapter index recorded in their UndoItem, and index 0 scrolls the list to the top.
     */
    override fun onUndoRequested(items: List<UndoSnackbarHelper.UndoItem>, isMovement: Boolean) {
        AppMail.metrics.trackEvent(ScreenName.CONTATO, "desfazer")
        items.forEach {
            // Each mail is reinserted at the index recorded when it was removed, and into
            // searchResults after the row that now comes before it.
            val restored = ItemSearch(it.mailPreview)
            // Example: a row undone at index 3 whose predecessor is at position 5 of searchResults
            // is inserted at 6. For index 0, getOrNull(-1) is null, indexOf gives -1, and the row
            // goes to position 0.
            searchResults.add(searchResults.indexOf(resultsAdapter.items.getOrNull(it.index - 1)) + 1, restored)
            resultsAdapter.items.add(it.index, restored)
            resultsAdapter.notifyItemInserted(it.index)
            if (it.index == 0) {
                binding.contactManagerContent.contactList.scrollToPosition(0)
            }
        }
    }

    /**
     * Handles a mail deleted elsewhere. The first row with the same uid is dropped from the
     * adapter and from searchResults, and a delete undo is offered with that row's former index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(requestDeleteMail: MailPreviewHolder) {
        val indexToRemove = resultsAdapter.items.withIndex().firstOrNull {
            val mailPreview = it.value.mailPreview
            mailPreview != null && mailPreview.uid == requestDeleteMail.mailPreview.uid
        }
        if (indexToRemove != null) {
            resultsAdapter.notifyItemRemoved(indexToRemove.index)
            val removedItem = indexToRemove.value
            val removedItemMail = removedItem.mailPreview
            if (removedItemMail != null) {
                showUndoForMail(indexToRemove.index, removedItemMail)
            }
            resultsAdapter.items.removeAt(indexToRemove.index)
            searchResults.removeAll { it.mailPreview?.uid == requestDeleteMail.mailPreview.uid }
        }
    }

    /**
     * Handles a mail moved out of the inbox. The row goes the same way as a deleted one, but the
     * undo snackbar records a move to the event's target folder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(requestSearchMoveMail: FolderPreviewPair) {
        val indexToRemove = resultsAdapter.items.withIndex().firstOrNull {
            val mailPreview = it.value.mailPreview
            mailPreview != null && mailPreview.uid == requestSearchMoveMail.mailPreview.uid
        }
        if (indexToRemove != null) {
            resultsAdapter.notifyItemRemoved(indexToRemove.index)
            resultsAdapter.items.removeAt(indexToRemove.index)
            searchResults.removeAll { it.mailPreview?.uid == requestSearchMoveMail.mailPreview.uid }
            val removedItemMail = indexToRemove.value.mailPreview
            if (removedItemMail != null) {
                showUndoForMove(requestSearchMoveMail.folderTo, indexToRemove.index, removedItemMail)
            }
        }
    }

    /**
     * Removes the mail's row with no undo offer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(readMailEventRemove: PreviewFolderPair) {
        removeMailByUid(readMailEventRemove.mailPreview.uid)
    }

    /**
     * Replaces the shown preview for the same uid in place, for example to show a new read or star
     * state. Rows not on screen are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(mailEvent: PreviewFolderMove) {
        updateMailPreview(mailEvent.mailPreview)
    }

    /**
     * A size of 2 means only the contact header and the tab header survived the filter, so the
     * list is marked EMPTY. Example: on the starred tab with no starred mails, the filter keeps
     * only those two rows.
     */
    private fun updateResultsList(items: List<ItemSearch>) {
        if (items.size == 2) {
            resultsAdapter.state = SearchResultsAdapter.ListState.EMPTY
        } else {
            resultsAdapter.state = SearchResultsAdapter.ListState.NO_MORE
        }

        // The diff runs from the adapter's current items to the new list and is sent to the
        // adapter; then the adapter takes a mutable copy of the new list.
        val diffCallback = SearchDiffCallback(resultsAdapter.items, items)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(resultsAdapter)
        resultsAdapter.items = items.toMutableList()
    }

    /**
     * Changes only adapter items, not searchResults, so the updated preview shows until the next
     * tab switch rebuilds the list.
     */
    private fun updateMailPreview(mailPreview: MailPreview) {
        indexOfMail(mailPreview.uid).takeIf { it >= 0 }?.let { index ->
            resultsAdapter.items[index].mailPreview = mailPreview
            resultsAdapter.notifyItemChanged(index)
        }
    }

    /**
     * The preview already holds the new starred value, and that value decides whether STARRED or
     * UNSTARRED is sent. A PreviewInFolder event carries the change to other screens.
     */
    override fun onMailStarChanged(mailPreview: MailPreview) {
        val starred = mailPreview.starred
        val action: MailData.Action
        val actionMetric: String
        if (starred) {
            action = MailData.Action.STARRED
            actionMetric = "lista_de_emails_destacar"
        } else {
            action = MailData.Action.UNSTARRED
            actionMetric = "lista_de_emails_nao_destacar"
        }
        AppMail.metrics.trackEvent(ScreenName.CONTATO, actionMetric)
        val request = UOMailActionRequest(inboxFolder, listOf(mailPreview), action)
        request.enqueue()

        EventBus.getDefault().post(PreviewInFolder(mailPreview, inboxFolder))
    }

    /**
     * Builds a vCard 2.1 text in which the display name fills both N and FN and the email is
     * tagged WORK. It writes the text to contact.vcf in the cache directory, replacing any earlier
     * copy, and shares it as a content URI.
     */
    private fun shareContactAsVcard() {
        val personVal = contact?.asPerson() ?: return
        val name = personVal.getDisplayName()
        val rawVcard = "BEGIN:VCARD\n" +
            "VERSION:2.1\n" +
            "N:;%s;;;\n" +
            "FN:%s\n" +
            "EMAIL;WORK:%s\n" +
            "END:VCARD"
        val vcard = String.format(rawVcard, name, name, personVal.email)
        val file = File(cacheDir, "contact.vcf")
        file.writeText(vcard)
        // FileProvider.getUriForFile needs this authority to match a provider declared in the
        // manifest whose paths cover the cache directory, or it throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(this, "br.com.obnelia.mail.uolhost.provider", file.absoluteFile)

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "application/x-vcard"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // When no app handles ACTION_SEND for this type, startActivity throws; the exception is
        // logged and the share does nothing further.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            AppLogger.error("SHARE_CONTACT", "not found activity", e)
        }
    }
}
