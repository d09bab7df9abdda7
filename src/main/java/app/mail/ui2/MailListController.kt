/*
 * Binds one mail folder to a RecyclerView: it sets up the adapter, the dividers, endless
 * scrolling, swipe-to-refresh and swipe gestures, then loads and edits the rows. refresh() and
 * loadNextPage() choose a source by folder type. Ordinary folders use a uid-based list request,
 * starred and unread use a page-based inbox search, drafts use DraftList, and the outbox reads the
 * local database. Remote results are routed into applyMailList (new pages) or insertNewMails
 * (refresh). EventBus events received between registerBus and unregisterBus add, replace or remove
 * rows, and the controller posts its own events when selection, read or star state changes.
 * adapter.items, adapter.state, paginationState and lastMailUid are the shared state every path
 * reads and writes.
 */
package app.mail.ui2

import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.attachment.DraftList
import app.attachment.StoriesNewsletterManager
import app.cache.NewsBoxProvider
import app.folders.StatusBinder
import app.launcher.DrawableDividerDecoration
import app.launcher.EndlessScrollListener
import app.launcher.SwipeCallback
import app.login.AccountManager
import app.logging.AppLogger
import app.mail.holder.DurationHolder
import app.mail.holder.EmailFolderPair
import app.mail.holder.FolderList
import app.mail.holder.MailAccessList
import app.mail.holder.MailPreviewFolderRef
import app.mail.holder.MailPreviewList
import app.mail.holder.OptionalLongFlag
import app.mail.holder.PreviewFolderCopy
import app.mail.holder.PreviewFolderMove
import app.mail.holder.PreviewFolderRecord
import app.mail.holder.PreviewFolderUpdate
import app.mail.holder.PreviewInFolder
import app.mail.holder.PreviewTimePair
import app.mail.holder.PreviewTimeRange
import app.mail.holder.PreviewTimestamp
import app.mail.holder.ReloadEvent
import app.mail.holder.TimeHolder
import app.mail.holder.TimedMailPreview
import app.mail.list.ItemBoxDiffCallback
import mail.list.MailListAdapter2
import mail.list.LoadState
import mail.list.MailListListener
import analytics.AnalyticsTracker
import analytics.ScreenName
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.DraftData
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.SearchFilter
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import br.com.obnelia.appmail.model.recyclerview.NewsLetterItemBox
import br.com.obnelia.appmail.requests.retrofit.UOMailListRequest
import br.com.obnelia.appmail.requests.retrofit.UOMailSearchRequest
import br.com.obnelia.appmail.requests.retrofit.listener.LoadCacheListener
import br.com.obnelia.mail.uolhost.R
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.mail.send.SendMailManager
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.admanager.AdManagerAdRequest

/**
 * The list view listener and the swipe gate are kept only through weak references, so callbacks to
 * them are silently skipped once they are collected; the handler is used to move ad and newsletter
 * results onto its thread before touching the list.
 */
class MailListController(rcItemBox: RecyclerView,
                         swipe: SwipeRefreshLayout,
                         lnLoad: LinearLayout,
                         folderSelected: Folder,
                         adapterListener: MailListListener,
                         boxControllerListener: MailListView,
                         touchHelperListener: SwipeCallback.SwipeListener,
                         swipeListener: SwipeRefreshGate,
                         private val handler: Handler,
                         private val sendMailManager: SendMailManager,
                         private val storyService: StoriesNewsletterManager)
    : UOMailListRequest.Listener, EndlessScrollListener.OnLoadMoreListener, LoadCacheListener, UOMailSearchRequest.Listener {

    /**
     * Held weakly. While its isShown is true, swipe refresh stops the spinner without fetching.
     */
    var pendingSnackbar: WeakReference<Snackbar>? = null

    val recyclerView = rcItemBox
    private val swipeRefresh = swipe
    private val loadingLayout = lnLoad
    val adapter = MailListAdapter2(folderSelected, adapterListener)
    /**
     * Every use goes through get()?., so errors, reload notices and ad requests are dropped when
     * the view is gone.
     */
    val listenerRef = WeakReference(boxControllerListener)
    private val swipeListenerRef = WeakReference(swipeListener)
    val touchHelper = SwipeCallback(0, ItemTouchHelper.START, touchHelperListener)
    /**
     * Page and total bookkeeping for the starred and unread searches only; refresh() resets it for
     * those folders and fetchNewer resets it when there is no uid to fetch from.
     */
    private val paginationState = Paginator()
    private val scrollPagination: EndlessScrollListener
    /**
     * Recomputed on every read by scanning all rows; only remote MAIL rows count, not local mails,
     * ads or header rows.
     */
    private val mailCount get() = adapter.items.count { it.type == ItemBox.Type.MAIL }
    /**
     * Written only by selectAll; per-row selection changes elsewhere do not update it.
     */
    var allSelected = false
    /**
     * Collects the story-fetch subscriptions started from applyMailList.
     */
    private val disposables = CompositeDisposable()
    /**
     * Built on first draft access with the account current at that moment; a later account switch
     * does not rebuild this instance.
     */
    private val manager by lazy { DraftList(AccountManager.currentEmail) }
    /**
     * Remembered so a swipe refresh can dismiss the new-mail notice it already covers.
     */
    private var newMailsSnackbar: WeakReference<Snackbar>? = null

    /**
     * Uid of the last remote MAIL row after each applyMailList; while null, loadNextPage issues no
     * request for any folder, which keeps paging from starting before a first page has arrived.
     */
    private var lastMailUid: Int? = null

    /**
     * Runs once with the folder given at construction; the adapter keeps that folder, and all
     * later folder checks read adapter.folder.
     */
    init {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.setHasFixedSize(true)
        // Insertions, removals and full changes each post a ReloadEvent so selection-dependent UI
        // re-reads the list; item-changed and moved notifications are not overridden and post
        // nothing.
        recyclerView.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                postSelectionChanged()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                postSelectionChanged()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                postSelectionChanged()
            }
        })
        // The predicate receives a view-type value. Types other than MAIL and LOCAL_MAIL select
        // this drawable, so AD rows match both this predicate and the next one.
        recyclerView.addItemDecoration(DrawableDividerDecoration(recyclerView.context,
                R.drawable.shape_item_box_divider,
                {
                    it != ItemBox.Type.MAIL.value && it != ItemBox.Type.LOCAL_MAIL.value
                }))
        recyclerView.addItemDecoration(DrawableDividerDecoration(recyclerView.context,
                R.drawable.shape_mail_preview_divider,
                { it == ItemBox.Type.MAIL.value || it == ItemBox.Type.LOCAL_MAIL.value || it == ItemBox.Type.AD.value }))

        // The !! depends on the layout manager assigned a few lines above; resetState runs before
        // the listener is attached so it starts from a clean count.
        scrollPagination = EndlessScrollListener(recyclerView.layoutManager!!, 20, this)
        scrollPagination.resetState()

        recyclerView.addOnScrollListener(scrollPagination)

        // A pull gesture goes through refreshAll, which may decline to fetch and just stop the
        // spinner.
        swipeRefresh.setOnRefreshListener { refreshAll() }
        ItemTouchHelper(touchHelper).attachToRecyclerView(recyclerView)
        // Outbox rows cannot be swiped, and only the outbox gets the status footer; every other
        // folder clears it.
        val isOutbox = folderSelected.isOutbox()
        touchHelper.setSwipeEnabled(!isOutbox)
        adapter.footer = if (isOutbox) StatusBinder(folderSelected) else null

    }

    /**
     * Error screen: the loading layout shows the retry button and message with the spinner hidden,
     * and the list itself is hidden; showLoading sets the same three children the other way round.
     */
    private fun showLoadError() {
        loadingLayout.visibility = View.VISIBLE
        loadingLayout.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        loadingLayout.findViewById<Button>(R.id.btnRetry).visibility = View.VISIBLE
        loadingLayout.findViewById<TextView>(R.id.txtMsg).visibility = View.VISIBLE
        swipeRefresh.visibility = View.GONE
    }

    fun registerBus() {
        EventBus.getDefault().register(this)
    }

    /**
     * Only LOCAL_MAIL rows match, and callers pass either a local id or a local timestamp, so
     * localId carries whichever key those events use; returns the first match or null.
     */
    private fun findLocalMailIndex(localId: Long): Int? {
        adapter.items.forEachIndexed { index, itemBox ->
            if (itemBox.localId != null
                    && itemBox.localId == localId
                    && itemBox.type == ItemBox.Type.LOCAL_MAIL) {
                return index
            }
        }
        return null
    }

    /**
     * Used as the boundary below header rows; with a delete-all row at 0 and a news row at 1, the
     * first mail at 2 is returned.
     */
    private fun findFirstMailOrLocalIndex(): Int? {
        adapter.items.forEachIndexed { index, itemBox ->
            if (itemBox.type == ItemBox.Type.MAIL || itemBox.type == ItemBox.Type.LOCAL_MAIL) {
                return index
            }
        }
        return null
    }

    /**
     * Returns -1 when no remote mail row exists; local mails and headers do not count.
     */
    private fun findFirstMailIndex() = adapter.items.indexOfFirst { it.type == ItemBox.Type.MAIL }

    /**
     * Puts the footer back into the loading state, then either continues paging (some remote mail
     * already loaded) or restarts from the first page (none loaded yet).
     */
    fun retryLoadAll() {
        adapter.state = LoadState.LOAD
        // Position items.size is the row just past the list, where the load-state row is redrawn;
        // the same index is used for every state change below.
        adapter.notifyItemChanged(adapter.items.size)
        if (findFirstMailIndex() >= 0) {
            loadNextPage()
        } else {
            refresh()
        }
    }

    /**
     * Keys are adapter positions at the moment of reading; the map is rebuilt on each access, so
     * positions go stale after any insert or removal.
     */
    val selectedItems: Map<Int, ItemBox>
        get() {
            val selectedItems = mutableMapOf<Int, ItemBox>()
            adapter.items
                    .forEachIndexed { index, itemBox ->
                        if (itemBox.isSelected) {
                            selectedItems[index] = itemBox
                        }
                    }
            return selectedItems
        }

    /**
     * Precondition: every selected row must carry a mailPreview, since the !! throws for one that
     * does not.
     */
    val selectedMailPreviews: List<MailPreview>
        get() = adapter.items.filter { it.isSelected }.map { it.mailPreview!! }

    /**
     * Highest uid among rows with a preview, or -1 when none; rows with uids 10, 42 and 7 give 42.
     */
    private val maxUid
        get() = adapter.items
                .mapNotNull { it.mailPreview }
                .maxByOrNull { it.uid }
                ?.uid ?: -1

    /**
     * The total is unknown only before the first response after a reset, so that response is
     * treated as the first page. For example, with a total of 57, setTotal(57) runs and the list
     * is rebuilt; later responses skip setTotal and append.
     */
    private fun onSearchResult(result: Array<MailPreview>, total: Int) {
        val firstPage = paginationState.isTotalUnknown()
        if (firstPage) {
            paginationState.setTotal(total)
        }

        applyMailList(result, firstPage, paginationState.hasNextPage())
    }

    /**
     * Refresh results are only prepended below the header rows. Other results go through
     * applyMailList with any local items placed ahead of the remote ones.
     */
    fun onMailsLoaded(mails: Array<MailPreview>,
                      hasMore: Boolean,
                      hasNew: Boolean,
                      isRefreshing: Boolean,
                      isFirstPage: Boolean,
                      localItems: List<ItemBox>) {
        if (isRefreshing) {
            insertNewMails(mails)
        } else {
            applyMailList(mails, isFirstPage, hasMore, localItems)
        }
    }

    /**
     * The folder name is compared ignoring case, and the account by exact string; a match only
     * shows the notice, and nothing is loaded until its action is tapped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(event: EmailFolderPair) {
        if (adapter.folder.folderName.equals(event.folder, true) &&
                AccountManager.currentEmail == event.email) {
            showNewMailsSnackbar()
        }
    }

    /**
     * Events without a number are ignored; otherwise the matching local row's sending flag follows
     * event.enabled and only that row is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OptionalLongFlag) {
        event.number?.let {
            findLocalMailIndex(it)?.let { index ->
                adapter.items[index].isSending = event.enabled
                adapter.notifyItemChanged(index)
            }
        }
    }

    private fun postSelectionChanged() {
        EventBus.getDefault().post(ReloadEvent())
    }

    /**
     * Posted after removals and after marking unread, carrying the previews involved.
     */
    private fun postMailsUnread(list: List<MailPreview>) {
        EventBus.getDefault().post(MailPreviewList(list))
    }

    private fun postMailsStarChanged(list: List<MailPreview>) {
        EventBus.getDefault().post(MailAccessList(list))
    }

    /**
     * The spinner stops even when nothing arrived. When the list has no mail or local row, the new
     * mails are dropped. Otherwise they go in result order at the first mail position, e.g. at 2
     * below two header rows, and the view scrolls there.
     */
    private fun insertNewMails(result: Array<MailPreview>) {
        stopRefreshing()
        if (result.isEmpty()) return
        val index = findFirstMailOrLocalIndex() ?: return
        adapter.items.addAll(index, result.map { ItemBox(it) })
        adapter.notifyItemRangeInserted(index, result.size)
        recyclerView.scrollToPosition(index)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(outboxEventAddNew: TimedMailPreview) {
        if (adapter.folder.isOutbox()) addOutboxMail(outboxEventAddNew.mailPreview, outboxEventAddNew.timestamp)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(outboxEvent: TimeHolder) {
        if (adapter.folder.isOutbox()) removeLocalMail(outboxEvent.time)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(draftEventAddNew: PreviewTimePair) {
        if (adapter.folder.isDraft()) {
            addOutboxMail(draftEventAddNew.mailPreview, draftEventAddNew.timestamp)
            recyclerView.scrollToPosition(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(draftEvent: DurationHolder) {
        if (adapter.folder.isDraft()) removeLocalMail(draftEvent.duration)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(draftEventReplace: PreviewTimestamp) {
        if (adapter.folder.isDraft()) replaceLocalMail(draftEventReplace.timestamp, draftEventReplace.mailPreview)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(draftEventReplace: PreviewTimeRange) {
        if (adapter.folder.isDraft()) {
            // The remote uid arrives as a Long and is narrowed with toInt() to compare with
            // preview uids; the row becomes a local-keyed row using startTime while keeping its
            // selection.
            val index = adapter.items.indexOfFirst { it.mailPreview?.uid == draftEventReplace.remoteUid.toInt() }
            if (index >= 0) {
                adapter.items[index] = ItemBox(draftEventReplace.mailPreview, draftEventReplace.startTime)
                        .apply { isSelected = adapter.items[index].isSelected }
                adapter.notifyItemChanged(index)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventRemove: PreviewFolderRecord) {
        // Unlike EmailFolderPair, the folder name comparison here is case-sensitive; nothing
        // happens when no row has that uid.
        if (adapter.folder.folderName == eventRemove.folder.folderName) removeMail(eventRemove.mailPreview)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventRemove: MailPreviewFolderRef) {
        if (adapter.folder.folderName == eventRemove.folder.folderName) {
            removeMail(eventRemove.mailPreview)
            postMailsUnread(listOf(eventRemove.mailPreview))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventRemove: PreviewFolderCopy) {
        if (adapter.folder.folderName == eventRemove.folder.folderName) {
            removeMail(eventRemove.mailPreview)
            postMailsUnread(listOf(eventRemove.mailPreview))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(mailEventReplace: PreviewFolderMove) {
        if (adapter.folder.folderName == mailEventReplace.folder.folderName) {
            replaceMail(mailEventReplace.mailPreview)
        }
    }

    /**
     * No folder check: any row with the uid is replaced, and the star and reload events are posted
     * even when no row matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(mailEventReplace: PreviewInFolder) {
        replaceMail(mailEventReplace.mailPreview)
        postMailsStarChanged(listOf(mailEventReplace.mailPreview))
        postSelectionChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(mailEventReplace: PreviewFolderUpdate) {
        if (adapter.folder.folderName == mailEventReplace.folder.folderName) {
            replaceMail(mailEventReplace.mailPreview)
            postMailsStarChanged(listOf(mailEventReplace.mailPreview))
            postSelectionChanged()
        }
    }

    fun unregisterBus() {
        EventBus.getDefault().unregister(this)
    }

    /* manager actions */

    private fun addOutboxMail(mailPreview: MailPreview, timestamp: Long) {
        adapter.items.add(0, ItemBox(mailPreview, timestamp))
        adapter.notifyItemInserted(0)
        adapter.state = LoadState.NO_MORE
        adapter.notifyItemChanged(adapter.items.size)
    }

    /**
     * After removal the footer becomes EMPTY when no rows at all remain (headers included),
     * otherwise NO_MORE.
     */
    private fun removeLocalMail(localTime: Long) {
        findLocalMailIndex(localTime)?.let {
            adapter.items.removeAt(it)
            adapter.notifyItemRemoved(it)
            adapter.state = if (adapter.items.isEmpty()) LoadState.EMPTY else LoadState.NO_MORE
            adapter.notifyItemChanged(adapter.items.size)
        }
    }

    /**
     * Removes only the first row with that uid and leaves the footer state unchanged.
     */
    private fun removeMail(mailPreview: MailPreview) {
        val index = adapter.items.indexOfFirst { it.mailPreview?.uid == mailPreview.uid }
        if (index >= 0) {
            adapter.items.removeAt(index)
            adapter.notifyItemRemoved(index)
        }
    }

    /**
     * The diff is computed against the old list before the swap, and dispatched after it so
     * rebinding reads the new rows; reversing the two steps would compare the new list with
     * itself.
     */
    private fun updateItems(result: List<ItemBox>) {
        val diffResult = DiffUtil.calculateDiff(ItemBoxDiffCallback(adapter.items, result))
        adapter.items = result.toMutableList()
        diffResult.dispatchUpdatesTo(adapter)
    }

    /**
     * Matches localId on any row type, unlike findLocalMailIndex, and carries the old selection
     * onto the replacement.
     */
    private fun replaceLocalMail(localTime: Long, mailPreview: MailPreview) {
        val index = adapter.items.indexOfFirst { it.localId != null && it.localId == localTime }
        if (index >= 0) {
            adapter.items[index] = ItemBox(mailPreview, localTime).apply { isSelected = adapter.items[index].isSelected }
            adapter.notifyItemChanged(index)
        }
    }

    /**
     * The replacement is a plain remote row: the selection is kept, while other fields of the old
     * ItemBox, such as localId, are not carried over.
     */
    private fun replaceMail(mailPreview: MailPreview) {
        val index = adapter.items.indexOfFirst { it.mailPreview?.uid == mailPreview.uid }
        if (index >= 0) {
            adapter.items[index] = ItemBox(mailPreview).apply { isSelected = adapter.items[index].isSelected }
            adapter.notifyItemChanged(index)
        }
    }

    /**
     * Mutates the selected previews in place, redraws everything, then posts the changed previews
     * and a ReloadEvent; rows without a preview are acted on but left out of the posted list.
     */
    private fun forSelected(filter: (ItemBox) -> Unit) {
        val selectedItems = adapter.items.filter { it.isSelected }

        selectedItems.forEach {
            filter(it)
        }
        adapter.notifyDataSetChanged()

        postMailsStarChanged(selectedItems
                .filter { it.mailPreview != null }
                .map { it.mailPreview!! }
        )

        postSelectionChanged()
    }

    fun starSelected() {
        forSelected { it.mailPreview?.starred = true }
    }

    /**
     * Both lists are taken before updateItems replaces adapter.items; the diff dispatch removes
     * the rows, which also triggers the observer's ReloadEvent.
     */
    fun removeSelectedItems() {
        val newItems = adapter.items.filter { !it.isSelected }
        val selectedItems = adapter.items.filter { it.isSelected }
        updateItems(newItems)
        postMailsUnread(selectedItems
                .filter { it.mailPreview != null }
                .map { it.mailPreview!! })
    }

    fun markSelectedRead() {
        forSelected {
            it.mailPreview?.read = true
        }
    }

    fun unstarSelected() {
        forSelected { it.mailPreview?.starred = false }
    }

    /**
     * Unlike the read and star actions, this posts MailPreviewList rather than MailAccessList. The
     * ReloadEvent comes from the observer reacting to notifyDataSetChanged.
     */
    fun markSelectedUnread() {
        val newItems = adapter.items.filter { it.isSelected }
        newItems.forEach { it.mailPreview?.read = false }
        postMailsUnread(newItems
                .filter { it.mailPreview != null }
                .map { it.mailPreview!! })
        adapter.notifyDataSetChanged()
    }

    /**
     * The anchor is always cleared, but the old anchor row is redrawn only while the adapter
     * reports more to load.
     */
    fun clearScrollPosition() {
        val previousPosition = adapter.anchor
        adapter.anchor = null
        if (previousPosition != null && adapter.isHasMore) {
            adapter.notifyItemChanged(previousPosition)
        }
    }


    /**
     * Negative positions are ignored. The anchor is stored regardless, but the new and old anchor
     * rows are redrawn, and the view scrolled, only while isHasMore is true and, for scrolling,
     * canScroll.
     */
    fun scrollTo(position: Int, canScroll: Boolean) {
        if (position < 0) return
        val previous = adapter.anchor
        adapter.anchor = position
        if (adapter.isHasMore) {
            adapter.notifyItemChanged(position)
            previous?.let { adapter.notifyItemChanged(it) }
        }
        if (adapter.isHasMore && canScroll) {
            recyclerView.layoutManager?.scrollToPosition(position)
        }
    }

    /**
     * With a known top uid only newer mail is requested; with none (maxUid -1) pagination is reset
     * and the folder reloaded from its first page.
     */
    private fun fetchNewer() {
        val maxUid = maxUid
        if (maxUid > 0) {
            UOMailListRequest(AccountManager.currentEmail, adapter.folder, maxUid, true, this).enqueue()
        } else {
            paginationState.reset()
            refresh()
        }
    }

    /* loading states */

    fun showLoading() {
        loadingLayout.visibility = View.VISIBLE
        loadingLayout.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        loadingLayout.findViewById<Button>(R.id.btnRetry).visibility = View.GONE
        loadingLayout.findViewById<TextView>(R.id.txtMsg).visibility = View.GONE
        swipeRefresh.visibility = View.GONE
    }

    private fun showList() {
        loadingLayout.visibility = View.GONE
        swipeRefresh.visibility = View.VISIBLE
    }

    /**
     * A first-page failure hands the folder to onListReloaded and switches to the retry screen,
     * while a later page only marks the footer FAIL; the error is reported in both cases.
     */
    private fun handleError(error: Error, isFirstPage: Boolean) {
        if (isFirstPage) {
            listenerRef.get()?.onListReloaded(adapter.folder)
            showLoadError()
        } else {
            adapter.state = LoadState.FAIL
            adapter.notifyItemChanged(adapter.items.size)
        }
        listenerRef.get()?.showError(error)
    }

    /* special actions */

    private fun refreshAll() {
        // A visible pending snackbar blocks the fetch; a missing swipe gate counts as allowed.
        val canKeepSnackBar = pendingSnackbar?.get()?.isShown ?: false

        val canDoingSwipeRefresh = swipeListenerRef.get()?.canSwipeRefresh() ?: true

        AppLogger.debug("canDoingSwipeRefresh", canDoingSwipeRefresh.toString())

        // When allowed, newer mail is fetched and a FolderList for this folder is posted;
        // otherwise only the spinner is stopped.
        if (!canKeepSnackBar && canDoingSwipeRefresh) {
            fetchNewer()
            EventBus.getDefault().post(FolderList(listOf(adapter.folder)))
        } else {
            stopRefreshing()
        }

        // The new-mail notice is dismissed in both branches.
        if (newMailsSnackbar?.get()?.isShown == true) {
            newMailsSnackbar?.get()?.dismiss()
        }

    }

    private fun stopRefreshing() {
        swipeRefresh.isRefreshing = false
    }

    /**
     * Resets the view and the scroll listener so paging starts fresh; paginationState is
     * untouched, which refresh() resets itself for the search folders.
     */
    fun clearList() {
        showLoading()
        adapter.items.clear()
        adapter.state = LoadState.EMPTY
        adapter.notifyDataSetChanged()
        recyclerView.scrollToPosition(0)
        scrollPagination.resetState()
    }

    /**
     * Draft results reuse onMailsLoaded with the local drafts ahead of the remote ones; an error
     * is only reported, without the retry screen.
     */
    private fun loadDrafts() {
        manager.fetchDrafts(adapter.folder, object : DraftList.DraftCallback<DraftData> {
            override fun onSuccess(result: DraftData) {
                onMailsLoaded(result.draftRemoteList,
                        result.hasNext,
                        result.hasNew,
                        result.recents,
                        result.isFirst,
                        result.draftLocalList)
            }

            override fun onError(error: Error) {
                listenerRef.get()?.showError(error)
            }
        })
    }

    // Reads a remote config value as T; null when the key is missing or the value can't be converted.
    private inline fun <reified T : Any> FirebaseRemoteConfig.getConfigValue(key: String): T? {
        // Presence is tested first so a missing key yields null rather than a converted value;
        // each conversion failure is logged and also yields null.
        if (!getKeysByPrefix(key).contains(key)) return null
        val configValue = getValue(key)
        return when (T::class) {
            Boolean::class -> try {
                configValue.asBoolean() as T
            } catch (ex: IllegalArgumentException) {
                AppLogger.error("GET_CONFIG", "don't convert value -> boolean", ex)
                null
            }
            String::class -> configValue.asString() as? T
            Int::class, Long::class -> try {
                configValue.asLong() as? T
            } catch (ex: IllegalArgumentException) {
                AppLogger.error("GET_CONFIG", "don't convert value -> long", ex)
                null
            }
            Float::class, Double::class -> try {
                configValue.asDouble() as? T
            } catch (ex: IllegalArgumentException) {
                AppLogger.error("GET_CONFIG", "don't convert value -> double", ex)
                null
            }
            JSONObject::class -> try {
                JSONObject(configValue.asString()) as? T
            } catch (ex: JSONException) {
                AppLogger.error("GET_CONFIG", "don't convert string -> json", ex)
                null
            }
            JSONArray::class -> try {
                JSONArray(configValue.asString()) as? T
            } catch (ex: JSONException) {
                AppLogger.error("GET_CONFIG", "don't convert string -> json array", ex)
                null
            }
            else -> null
        }
    }


    private fun loadNativeAd() {
        AppMail.configFirebaseManager
        // A missing or unconvertible flag counts as disabled, so no ad is requested.
        val adEnabled = FirebaseRemoteConfig.getInstance().getConfigValue<Boolean>("ad_enabled") ?: false
        if (!adEnabled) {
            return
        }

        // Nothing is loaded when the view is gone or it returns no loader.
        listenerRef.get()
            ?.requestNativeAd { nativeAd ->
                val index = adapter.items.indexOfFirst { it.type == ItemBox.Type.MAIL } + 1
                handler.post {
                    adapter.items.add(index, ItemBox(nativeAd))
                    adapter.notifyItemInserted(index)
                }
            }
            ?.loadAd(
                AdManagerAdRequest.Builder()
                    .addCustomTargeting("native", "2").addCustomTargeting("campaignuol", "1")
                    .build()
            )
    }

    private fun loadOutbox() {
        // Reads the local send table on the calling thread in reversed order, skips entries
        // lacking a mail or an id, and marks each row as sending per SendMailManager. Rows are
        // appended without clearing first, so callers start from an empty list.
        AppMail.db.mailSendDao().getList(AccountManager.currentEmail).asReversed().forEach { mailSend ->
            val mail = mailSend.mail
            val id = mailSend.id
            if (mail != null && id != null) {
                adapter.items.add(ItemBox(mail, id, sendMailManager.isSending(id)))
            }
        }
        // EMPTY when no rows at all exist afterwards, otherwise NO_MORE; the outbox never pages.
        adapter.state = if (adapter.items.isEmpty()) LoadState.EMPTY else LoadState.NO_MORE
        adapter.notifyDataSetChanged()
        showList()
    }

    private fun applyMailList(result: Array<MailPreview>,
                              firstPage: Boolean,
                              hasMore: Boolean,
                              preFolder: List<ItemBox> = emptyList()) {
        // Counted before any header insert; only the non-first-page path uses it, and there no
        // headers are added.
        val countBefore = adapter.items.size

        // Header rows are added only on a first page and only when absent. Each goes in at 0, so
        // an inbox ends with news above stories.
        if (firstPage) {
            var pos = -1
            showList()
            stopRefreshing()
            if (adapter.folder.folderType == Folder.FolderType.SPAM.value || adapter.folder.folderType == Folder.FolderType.TRASH.value) {
                pos = adapter.items.indexOfFirst { it.type.value == ItemBox.Type.DELETE_ALL.value }
                // isMailListEmpty reflects this page's result when the delete-all row is first
                // created.
                if (pos < 0) adapter.items.add(0, ItemBox(ItemBox.Type.DELETE_ALL).apply {
                    isMailListEmpty = result.isEmpty()
                })
            } else if (adapter.folder.folderType == Folder.FolderType.INBOX.value) {
                pos = adapter.items.indexOfFirst { it.type == ItemBox.Type.NEWSLETTER_STORIES }
                // The stories row starts as a placeholder and is filled asynchronously; a failed
                // fetch fills it with an empty, disabled box.
                if (storyService.isStoriesEnabled() && pos < 0) {
                    adapter.items.add(0, ItemBox(NewsLetterItemBox(true, ArrayList())))
                    disposables.add(
                        storyService.fetchStories(
                            adapter.folder,
                            storyService.syncStories(adapter.folder, result),
                            result.firstOrNull()?.uid?.toLong() ?: -1L
                        )
                            .subscribe({ postNewsletter(it) }) {
                                postNewsletter(NewsLetterItemBox(false, emptyList()))
                            }
                    )
                }

                pos = adapter.items.indexOfFirst { it.type == ItemBox.Type.NEWS }

                if (pos < 0) {
                    NewsBoxProvider()
                        .buildNewsBox(recyclerView.context)
                        ?.let { adapter.items.add(0, it) }
                }

                // An ad is requested only for an inbox first page that has mail.
                if (result.isNotEmpty()) loadNativeAd()
            }
        }


        // Local items come first, then this page's remote mails.
        var allItems = preFolder.toMutableList()
                .apply {
                    addAll(result.map { ItemBox(it) })
                }

        // Drafts are put in order with sortByDate and then reversed.
        if (adapter.folder.isDraft()) {
            allItems.sortByDate()
            allItems = allItems
                .reversed()
                .toMutableList()
        }

        adapter.items.addAll(allItems)

        // The state follows this page alone: an empty result gives EMPTY, otherwise LOAD or
        // NO_MORE per hasMore.
        if (result.isEmpty()) {
            adapter.state = LoadState.EMPTY
        } else {
            adapter.state = if (hasMore) LoadState.LOAD else LoadState.NO_MORE
        }

        // First pages and empty results redraw everything; other pages insert the range at
        // countBefore, e.g. 20 rows plus 20 new gives an insert at 20 of 20, then redraw the
        // footer.
        if (firstPage || result.isEmpty()) {
            adapter.notifyDataSetChanged()
        } else {
            adapter.notifyItemRangeInserted(countBefore, allItems.size)
            adapter.notifyItemChanged(adapter.items.size)
        }

        // First pages notify the view; later pages report the selection range only while the
        // adapter is refreshing.
        if (firstPage) {
            listenerRef.get()?.onListReloaded(adapter.folder)
        } else if (adapter.isRefreshing) {
            adapter.listenerRef.get()?.onRangeChanged(adapter.position, adapter.countMail())
        }

        // Re-derived after every page from the last remote mail row, giving loadNextPage its next
        // paging key.
        lastMailUid = adapter.items
                .findLast { it.type == ItemBox.Type.MAIL }
                ?.mailPreview
                ?.uid
    }

    /**
     * Every branch except the outbox depends on lastMailUid; while it is null nothing is
     * requested.
     */
    private fun loadNextPage() {
        val folderType = adapter.folder.folderType
        when {
            folderType == Folder.FolderType.OUTBOX.value ->
                AppLogger.warn("nextRequestMailList", "Error load next mails to " + adapter.folder.folderName)
            // Starred and unread are inbox searches paged by page number, not by uid; like the
            // others they wait for their first page.
            folderType == Folder.FolderType.STARRED.value -> lastMailUid?.let {
                UOMailSearchRequest(Folder.folderInbox(),
                        SearchFilter(starred = true),
                        paginationState.nextPage(),
                        paginationState.pageSize,
                        mailCount,
                        this@MailListController)
                        .enqueue()
            }
            folderType == Folder.FolderType.UNREAD.value -> lastMailUid?.let {
                UOMailSearchRequest(Folder.folderInbox(),
                        SearchFilter(unread = true),
                        paginationState.nextPage(),
                        paginationState.pageSize,
                        mailCount,
                        this@MailListController)
                        .enqueue()
            }
            folderType == Folder.FolderType.DRAFT.value -> lastMailUid?.let { lastUid ->
                manager.fetchDrafts(Folder.folderDraft(), object : DraftList.DraftCallback<DraftData> {
                    override fun onSuccess(result: DraftData) {
                        adapter.items.addAll(result.draftLocalList)
                        adapter.notifyItemRangeInserted(adapter.items.size - result.draftLocalList.size, result.draftLocalList.size)
                        onMailListSuccess(result.draftRemoteList, result.hasNext, result.hasNew, false, false)
                    }

                    override fun onError(error: Error) {
                        listenerRef.get()?.showError(error)
                    }
                }, lastUid, false)
            }
            else -> lastMailUid?.let {
                UOMailListRequest(AccountManager.currentEmail,
                        adapter.folder,
                        it,
                        false,
                        this@MailListController).enqueue()
            }
        }
    }

    override fun onLoadFromCache() {
        listenerRef.get()?.onLoadFromCache()
    }

    override fun onMailListSuccess(mails: Array<MailPreview>,
                                   hasMore: Boolean,
                                   hasNew: Boolean,
                                   isRefreshing: Boolean,
                                   isFirstPage: Boolean) {
        onMailsLoaded(mails,
                hasMore,
                hasNew,
                isRefreshing,
                isFirstPage,
                emptyList())
    }

    /**
     * The uid-based list request reports whether its failing call was the first page.
     */
    override fun onMailListError(error: Error, isFirstPage: Boolean) {
        handleError(error, isFirstPage)
    }

    override fun onMailSearchSuccess(mails: Array<MailPreview>, total: Int) {
        onSearchResult(mails, total)
    }

    /**
     * An unknown total means the first page failed, so the retry screen is shown; otherwise only
     * the footer turns FAIL.
     */
    override fun onMailSearchError(error: Error) {
        if (paginationState.isTotalUnknown()) {
            showLoadError()
        } else {
            adapter.state = LoadState.FAIL
            adapter.notifyItemChanged(adapter.items.size)
        }
        listenerRef.get()?.showError(error)
    }

    /**
     * Paging happens only in the LOAD state, so FAIL, NO_MORE and EMPTY stop further requests
     * until retryLoadAll sets LOAD again.
     */
    override fun onLoadMore() {
        if (adapter.state == LoadState.LOAD) loadNextPage()
    }

    /**
     * Does not clear rows, so callers wanting a fresh list call clearList first, as
     * onNewMailsClicked does. Outbox, draft, starred and unread disable swipe refresh; every other
     * folder requests its first page with null paging arguments.
     */
    fun refresh() {
        val folderType = adapter.folder.folderType
        when {
            folderType == Folder.FolderType.OUTBOX.value -> {
                swipeRefresh.isEnabled = false
                loadOutbox()
            }
            folderType == Folder.FolderType.DRAFT.value -> {
                swipeRefresh.isEnabled = false
                loadDrafts()
            }
            folderType == Folder.FolderType.STARRED.value -> {
                swipeRefresh.isEnabled = false
                paginationState.reset()
                UOMailSearchRequest(Folder.folderInbox(),
                        SearchFilter(starred = true),
                        paginationState.page,
                        paginationState.pageSize,
                        mailCount,
                        this@MailListController)
                        .enqueue()
            }
            folderType == Folder.FolderType.UNREAD.value -> {
                swipeRefresh.isEnabled = false
                paginationState.reset()
                UOMailSearchRequest(Folder.folderInbox(),
                        SearchFilter(unread = true),
                        paginationState.page,
                        paginationState.pageSize,
                        mailCount,
                        this@MailListController)
                        .enqueue()
            }
            else -> UOMailListRequest(AccountManager.currentEmail,
                    adapter.folder,
                    null,
                    null,
                    this@MailListController).enqueue()
        }
    }

    /**
     * Every row with a preview is rebuilt with the new selection. Local rows keep their id and
     * sending flag, and rows without a preview stay as they are. The diff then animates the
     * change.
     */
    fun selectAll(selected: Boolean) {
        adapter.items.map {
            if (it.mailPreview != null) {
                (it.localId?.let { id -> ItemBox(it.mailPreview!!, id, it.isSending) } ?: ItemBox(it.mailPreview!!))
                        .apply { isSelected = selected }
            } else it
        }.let {
            // The selected range becomes the full mail count or 0 before updateItems runs.
            adapter.position = if (selected) adapter.countMail() else 0
            updateItems(it)
        }
        if (adapter.isRefreshing) {
            adapter.listenerRef.get()?.onRangeChanged(adapter.position, adapter.countMail())
        }
        // Only selecting, not clearing, is tracked.
        if (selected) {
            AppMail.metrics.trackEvent(
                ScreenName.LISTA_DE_EMAILS,
                "botao_selecionar_todos"
            )
        }
        // Mirrors the last selectAll call only.
        allSelected = selected
    }

    /**
     * Drops remote MAIL rows only; local mails and header rows stay, and the delete-all row, if
     * present, is flagged empty.
     */
    fun markListEmpty() {
        adapter.items = adapter.items.asSequence().filter { it.type.value != ItemBox.Type.MAIL.value }.toMutableList()
        adapter.items.firstOrNull { it.type.value == ItemBox.Type.DELETE_ALL.value }?.apply {
            isMailListEmpty = true
        }
        adapter.state = LoadState.EMPTY
        adapter.notifyDataSetChanged()
    }

    /**
     * The notice's action reloads the whole list; a weak reference is kept so refreshAll can
     * dismiss it.
     */
    private fun showNewMailsSnackbar() {
        val snackBar = Snackbar.make(recyclerView, R.string.tem_novos_emails, Snackbar.LENGTH_LONG)
        snackBar.setAction(R.string.carregar) {
            onNewMailsClicked(it)
        }
        snackBar.setActionTextColor(ContextCompat.getColor(recyclerView.context, R.color.colorUndo))
        snackBar.show()
        newMailsSnackbar = WeakReference(snackBar)
    }

    /**
     * clearList must run before refresh so the fresh first page is not appended under the old
     * rows.
     */
    private fun onNewMailsClicked(view: View) {
        clearList()
        refresh()
        EventBus.getDefault().post(FolderList(listOf(adapter.folder)))
        AppMail.metrics.trackEvent(ScreenName.LISTA_DE_EMAILS, "carregar_novos_emails")
    }

    /**
     * Held weakly by the controller. requestNativeAd may return null, in which case no ad request
     * is sent.
     */
    interface MailListView {

        fun showError(error: Error)

        fun onLoadFromCache()

        fun onListReloaded(folder: Folder)

        fun requestNativeAd(onLoaded: (NativeAd) -> Unit): AdLoader?
    }

    /**
     * Consulted on each pull gesture; a collected gate is treated as allowing the refresh.
     */
    interface SwipeRefreshGate {

        fun canSwipeRefresh(): Boolean
    }

    /**
     * Story results are applied through the handler rather than from the subscription callback.
     */
    private fun postNewsletter(box: NewsLetterItemBox) {
        handler.post { applyNewsletter(box) }
    }

    /**
     * When the stories row is gone, for instance after clearList, the result is dropped.
     */
    private fun applyNewsletter(box: NewsLetterItemBox) {
        val index = adapter.items.indexOfFirst { it.type == ItemBox.Type.NEWSLETTER_STORIES }
        if (index >= 0) {
            adapter.items[index].newsLetterData = box
            adapter.notifyItemChanged(index)
        }
    }

    /**
     * Calls setEnabled(true) on a new NewsBoxProvider, then removes the first news row if present.
     */
    fun removeNewsBanner() {
        NewsBoxProvider().setEnabled(true)
        val index = adapter.items.indexOfFirst { it.type == ItemBox.Type.NEWS }
        if (index >= 0) {
            adapter.items.removeAt(index)
            adapter.notifyItemRemoved(index)
        }
    }

    /**
     * The ad is destroyed when the row holds one, but the index must be in range, since removeAt
     * is not guarded the way getOrNull is.
     */
    fun removeAd(index: Int) {
        adapter.items.getOrNull(index)?.nativeAd?.destroy()
        adapter.items.removeAt(index)
        adapter.notifyItemRemoved(index)
        AppMail.metrics.trackEvent(ScreenName.LISTA_DE_EMAILS, "fechar_anuncio")
    }

    companion object

}
