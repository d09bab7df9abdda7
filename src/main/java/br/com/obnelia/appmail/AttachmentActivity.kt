/*
 * Shows the downloaded attachments as a list of cards, and lets the user search, select, delete,
 * share or write a message with them. After the first layout pass, loadAttachments reads every
 * download record. It drops any record whose file is gone and fills both `cards` and the adapter.
 * `cards` is the full set, and `adapter.items` is what is on screen, which is either `cards`
 * itself or a filtered copy. A long click starts selection mode, which swaps the menu actions and
 * counts selections in the action bar. EventBus delivers new downloads between registration in
 * onCreate and unregistration in onDestroy.
 */
package br.com.obnelia.appmail

import app.mail.ui2.ActionBarCounter
import analytics.screenDescription
import analytics.ScreenName
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.attachment.AttachmentSharer
import app.launcher.BaseMailActivity
import br.com.obnelia.appmail.database.AttachmentDownload
import br.com.obnelia.appmail.model.recyclerview.ItemAttachmentCard
import br.com.obnelia.mail.uolhost.R
import cleanup.AttachmentFileCleaner
import com.miguelcatalan.materialsearchview.MaterialSearchView
import app.mail.holder.AttachmentIdList
import app.mail.holder.AttachmentIdRecord
import app.mail.list.AttachmentDiffCallback
import app.mail.list.AttachmentListAdapter
import app.logging.AppLogger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import search.SearchHintStyler
import app.binding.AttachmentBinding

class AttachmentActivity : BaseMailActivity(), AttachmentListAdapter.AttachmentListener {

    private lateinit var binding: AttachmentBinding
    /**
     * Stays null when there is no support action bar, and every use goes through `?.`, so the
     * selection counter is then skipped.
     */
    private var selectionMode: ActionBarCounter? = null
    private var menu: Menu? = null
    private var emptyVisible = true

    private var adapter = AttachmentListAdapter(arrayListOf(), this)
    private val shareHelper by lazy { AttachmentSharer(this) }
    /**
     * The master list, filled by loadAttachments and onAttachmentDownloaded. filterCards derives
     * the displayed list from it.
     */
    private var cards: MutableList<ItemAttachmentCard> = arrayListOf()

    private val selectedDownloads: List<AttachmentDownload>
        get() = ArrayList<AttachmentDownload>().apply {
            adapter.items.forEach {
                if (it.isSelected)
                    it.attachmentDownload?.let { download ->
                        add(download)
                    }
            }
        }

    private val isSelectionMode: Boolean
        get() = adapter.selectionMode

    companion object {
        /**
         * Runs on the main thread through the Handler post in onCreate, so the database reads and
         * file checks happen there too.
         */
        private fun loadAttachments(activity: AttachmentActivity) {
            val downloads = AppMail.db.attachmentDownloadDao().all()
            val verifiedDownloads = arrayListOf<AttachmentDownload>()
            //check if downloaded attachment still exists
            for(download in downloads) {
                val fileExists = download.exits()
                if(!fileExists) {
                    // A missing file causes both its database record and its stored uri in the
                    // cleaner to be discarded, so the next load does not check it again.
                    AppMail.db.attachmentDownloadDao().remove(download.attachmentId)
                    download.uri?.let {
                        AttachmentFileCleaner.getInstance().remove(it)
                    }
                }
                if(fileExists) {
                    verifiedDownloads.add(download)
                }
            }

            val cards = arrayListOf<ItemAttachmentCard>()
            for (download in verifiedDownloads) {
                cards.add(ItemAttachmentCard(download))
            }
            // Cards end up in the reverse of the order the DAO returns them.
            cards.reverse()

            if (cards.isEmpty()) {
                // A single placeholder card makes the list render an empty state instead of no
                // rows.
                cards += ItemAttachmentCard(ItemAttachmentCard.Type.NO_CONTENT)
            }

            activity.cards.addAll(cards)
            // Appends to whatever the adapter already holds rather than replacing it.
            activity.adapter.items = activity.adapter.items + cards
            activity.adapter.notifyDataSetChanged()
            // Hides the progress bar once loading has finished.
            activity.setEmptyVisible(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AttachmentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        binding.attachmentContent.rcAttachments.also {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(this)
        }

        val activity = this
        // Posting defers the load until after onCreate has returned and the views are set up.
        Handler(Looper.getMainLooper()).post {
            loadAttachments(activity)
        }
        val supportAb = supportActionBar
        if (supportAb != null) {
            selectionMode = ActionBarCounter(supportAb, getString(R.string.anexos_baixados))
        }
        setupSearch()
        // Must stay paired with the unregister call in onDestroy so that events stop once the
        // activity is gone.
        EventBus.getDefault().register(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.contact, menu)
        menuInflater.inflate(R.menu.attachment_manager, menu)
        val searchMenuItem = menu.findItem(R.id.action_search)
        binding.searchView.setMenuItem(searchMenuItem)
        // showNormalMenu and showSelectionMenu do nothing until this is set, because they go
        // through `menu?.also`.
        this.menu = menu
        showNormalMenu()
        return true
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The home arrow first leaves selection mode. Only a second press closes the
                // screen.
                if (isSelectionMode) {
                    exitSelectionMode()
                } else {
                    finish()
                }
                return true
            }
            R.id.action_delete -> {
                deleteSelected()
            }
            R.id.action_write -> {
                writeWithSelected()
            }
            R.id.action_share -> {
                shareSelected()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onAttachmentClicked(adapterPosition: Int) {
        if (!isSelectionMode) {
            // Outside selection mode a tap opens the preview. Inside it, a tap only flips that
            // card's selection.
            openAttachment(adapter.items[adapterPosition])
        } else {
            toggleSelection(adapterPosition)
        }
    }

    override fun onAttachmentLongClicked(adapterPosition: Int) {
        // Selection cannot start while the search view is open.
        if (binding.searchView.isSearchOpen) return
        toggleSelection(adapterPosition)
        // Only the first long click switches the mode and the menu. Later ones just toggle the
        // card.
        if (!adapter.selectionMode) {
            adapter.selectionMode = true
            adapter.notifyDataSetChanged()
            showSelectionMenu()
        }
    }

    private fun exitSelectionMode() {
        selectionMode?.reset()
        adapter.clearSelection()
        adapter.notifyDataSetChanged()
        showNormalMenu()
    }

    private fun openAttachment(card: ItemAttachmentCard) {
        // A card without a download, such as the placeholder, opens nothing.
        val download = card.attachmentDownload ?: return
        val intent = Intent(this, AttachmentPreviewActivity::class.java)
        intent.putExtra("attachment_id", card.attachmentId)
        intent.putExtra("attachment", download.asAttachment())
        intent.putExtra("only_preview", true)
        startActivity(intent)
        AppMail.metrics.trackEvent(ScreenName.LISTA_DE_ANEXOS, "ver_anexo")
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so this never runs inside the poster's own
     * call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onAttachmentDownloaded(downloadSuccess: AttachmentIdRecord) {
        val index = cards.indexOfFirst { it.attachmentId == downloadSuccess.attachmentId }
        // An id that already has a card is ignored, so a repeated event adds no duplicate.
        if (index >= 0) return
        val download = AppMail.db.attachmentDownloadDao().get(downloadSuccess.attachmentId)
        if (download != null) {
            val newCard = ItemAttachmentCard(download)
            // The new card goes at the end of cards and of the adapter's list when that is a
            // separate list, and the adapter is told about an insert at its last index.
            if (cards.add(newCard)) {
                if (adapter.items !== cards) adapter.items = adapter.items + newCard
                adapter.notifyItemInserted(adapter.items.size - 1)
            }
        }
    }

    private fun toggleSelection(adapterPosition: Int) {
        val card = adapter.items[adapterPosition]
        // For example, long-clicking an unselected card sets it to selected and raises the counter
        // from 0 to 1. Tapping it again returns the counter to 0.
        card.isSelected = !card.isSelected
        AppLogger.debug("selectAttachment", "attachment-list counter: [${card.filename}][${card.isSelected}]")
        if (card.isSelected) {
            selectionMode?.increment()
        } else {
            selectionMode?.decrement()
        }
        adapter.notifyItemChanged(adapterPosition)
        AppMail.metrics.trackEvent(ScreenName.LISTA_DE_ANEXOS, "selecionar_anexo")
    }

    private fun filterCards(query: String) {
        val items = if (query.isEmpty()) {
            // An empty query shows the `cards` instance itself, not a copy.
            cards
        } else {
            cards.filter {
                // A card with a null filename never matches a non-empty query.
                it.filename?.contains(query, ignoreCase = true) ?: false
            }.toMutableList()
        }
        if (items.isEmpty()) {
            items += ItemAttachmentCard(ItemAttachmentCard.Type.NO_CONTENT)
        }
        // The diff compares the currently displayed list with the new one, so only changed rows
        // are animated.
        val diff = DiffUtil.calculateDiff(AttachmentDiffCallback(adapter.items, items))
        diff.dispatchUpdatesTo(adapter)
        adapter.items = items
    }

    private fun deleteSelected() {
        // For example, with three cards of which two are selected, both selected ids are collected
        // and one card remains in `cards`.
        val selectedAttachmentsId = selectedDownloads.map {
            it.attachmentId
        }
        cards.removeAll {
            it.attachmentId in selectedAttachmentsId
        }
        if (cards.isEmpty()) {
            cards.add(ItemAttachmentCard(ItemAttachmentCard.Type.NO_CONTENT))
        }
        // No notify call is made here; the notifyDataSetChanged in exitSelectionMode redraws the
        // list.
        adapter.items = cards

        exitSelectionMode()

        // The database records go after the screen has been updated. Posting the removed ids as an
        // AttachmentIdList lets other subscribers react to the deletion.
        AppMail.db.attachmentDownloadDao().remove(selectedAttachmentsId)
        EventBus.getDefault().post(AttachmentIdList(selectedAttachmentsId))
        AppMail.metrics.trackEvent(ScreenName.LISTA_DE_ANEXOS, "excluir_anexos")
    }

    private fun setEmptyVisible(visible: Boolean) {
        emptyVisible = visible
        // The progress bar's visibility follows the flag.
        progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showNormalMenu() {
        menu?.also { menu ->
            menu.findItem(R.id.action_search).isVisible = true
            menu.findItem(R.id.action_delete).isVisible = false
            menu.findItem(R.id.action_share).isVisible = false
            menu.findItem(R.id.action_write).isVisible = false
        }
    }

    private fun showSelectionMenu() {
        menu?.also { menu ->
            menu.findItem(R.id.action_search).isVisible = false
            menu.findItem(R.id.action_delete).isVisible = true
            menu.findItem(R.id.action_share).isVisible = true
            menu.findItem(R.id.action_write).isVisible = true
        }
        AppMail.metrics.trackEvent(ScreenName.LISTA_DE_ANEXOS, "entrar_modo_selecao")
    }

    private fun setupSearch() {
        binding.searchView.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Submitting only consumes the event, because filtering already runs on every text
                // change.
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Surrounding spaces are trimmed so they do not affect the match.
                val text = newText.trim()
                filterCards(text)
                return true
            }
        })

        binding.searchView.setOnSearchViewListener(object : MaterialSearchView.SearchViewListener {
            override fun onSearchViewShown() {
                // Opening or closing the search view resets the list to all cards.
                filterCards("")
                AppMail.metrics.trackEvent(ScreenName.LISTA_DE_ANEXOS, "buscar_anexo")
            }

            override fun onSearchViewClosed() {
                filterCards("")
            }
        })
        val searchHintStyler = SearchHintStyler(this)
        searchHintStyler.style(binding.searchView, getString(R.string.buscar_anexos_baixados))
    }

    private fun shareSelected() {
        // The share action goes through openAttachments, while the write action below uses
        // shareAttachments.
        shareHelper.openAttachments(this, selectedDownloads)
        AppMail.metrics.trackEvent(ScreenName.LISTA_DE_ANEXOS, "compartilhar_anexos")
    }

    private fun writeWithSelected() {
        shareHelper.shareAttachments(selectedDownloads)
        AppMail.metrics.trackEvent(ScreenName.LISTA_DE_ANEXOS, "escrever_com_anexos")
    }

    override fun onResume() {
        super.onResume()
        // The screen is tracked on every resume, not just on creation.
        AppMail.metrics.trackScreen(ScreenName.LISTA_DE_ANEXOS, screenDescription("lista de anexos"))
    }
}
