/*
 * Drives a search screen over a recycler view that shows either saved query suggestions or paged
 * mail results. It turns swipes, bus events and adapter callbacks into row removals backed by an
 * undo snackbar. applyFilter resets paging and the scroll listener, empties the list and sends the
 * first request. After that, onLoadMore fetches later pages while the adapter state is LOAD, and
 * onMailSearchSuccess appends results and picks the next state. The adapter's item list is state
 * shared by every handler, which edits it by index and follows each edit with the matching notify
 * call. registerBus and unregisterBus must be called as a pair.
 */
package app.mail.ui2

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attachment.SearchHistory
import app.launcher.DrawableDividerDecoration
import app.launcher.EndlessScrollListener
import app.launcher.SwipeCallback
import app.logging.AppLogger
import app.mail.holder.FolderTargetPair
import app.mail.holder.MailPreviewFolderRef
import app.mail.holder.MailPreviewWrapper
import app.mail.holder.PreviewFolderMove
import app.mail.holder.PreviewFolderPair
import app.mail.list.SearchDiffCallback
import app.mail.list.SearchResultsAdapter
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.SearchFilter
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.recyclerview.ItemSearch
import br.com.obnelia.appmail.requests.retrofit.UOMailActionRequest
import br.com.obnelia.appmail.requests.retrofit.UOMailSearchRequest
import br.com.obnelia.appmail.requests.retrofit.UORequisitionCollection
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.mail.uolhost.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference
import kotlin.reflect.KClass

class SearchResultsController(
    private val recyclerView: RecyclerView,
    folder: Folder,
    listener: SearchResultsListener?
) :
    EndlessScrollListener.OnLoadMoreListener,
    UOMailSearchRequest.Listener,
    SearchResultsAdapter.SearchResultsListener,
    UndoSnackbarHelper.UndoListener,
    SwipeCallback.SwipeListener {

    /**
     * Callbacks to the host screen, all reached through listenerRef, so none fires once the host
     * has been collected.
     */
    interface SearchResultsListener {

        fun onLoadingFinished()

        fun onResultsUpdated()

        fun onMailOpened(mail: MailPreview)

        fun onStarredChanged(starred: Boolean)

        fun onSuggestionChosen(query: String)

        fun onSuggestionsChanged()

        fun onSearchError(error: Error)

        fun onMailRemoved()
    }

    /**
     * Every use goes through get()?., so a collected host simply stops receiving calls.
     */
    private val listenerRef = WeakReference(listener)

    /**
     * Searches, star actions and undo go against the inbox when the adapter's folder is starred or
     * unread; any other folder is used as is. The value is resolved on first access, after
     * construction, so reading adapter here works even though adapter is declared below, and the
     * choice stays fixed afterwards.
     */
    val adapterFolder by lazy {
        if (adapter.folder.isStarred() || adapter.folder.isUnread()) {
            Folder.folderInbox()
        } else {
            adapter.folder
        }
    }
    private val adapter = SearchResultsAdapter(arrayListOf<ItemSearch>(), folder, this)
    private val paging by lazy { Paginator() }
    private var filter: SearchFilter? = null
    private val mailLoader by lazy { UndoSnackbarHelper(this) }
    /**
     * The history size comes from the remote key constants_search_suggestion_limit when that key
     * exists, otherwise 100. Because type is fixed to Int, only the Int/Long branch can run: a
     * remote 30 becomes asLong() 30, then toInt() 30, giving SearchHistory(30). A conversion
     * exception is logged and leaves limit null, which yields 100.
     */
    private val suggestions by lazy {
        AppMail.configFirebaseManager
        val defaultLimit: Number = 100
        val key = "constants_search_suggestion_limit"
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        var limit: Int? = null
        // The remote value is converted by the requested type; anything that is not an Int falls back to the default
        if (remoteConfig.getKeysByPrefix(key).contains(key)) {
            val value = remoteConfig.getValue(key)
            val type: KClass<*> = Int::class
            when (type) {
                Boolean::class -> try {
                    limit = value.asBoolean() as? Int
                } catch (e: IllegalArgumentException) {
                    AppLogger.error("GET_CONFIG", "don't convert value -> boolean", e)
                }
                String::class -> limit = value.asString() as? Int
                Int::class, Long::class -> try {
                    limit = value.asLong().toInt()
                } catch (e: IllegalArgumentException) {
                    AppLogger.error("GET_CONFIG", "don't convert value -> long", e)
                }
                Float::class, Double::class -> try {
                    limit = value.asDouble() as? Int
                } catch (e: IllegalArgumentException) {
                    AppLogger.error("GET_CONFIG", "don't convert value -> double", e)
                }
                JSONObject::class -> {
                    val json = value.asString()
                    try {
                        limit = JSONObject(json) as? Int
                    } catch (e: JSONException) {
                        AppLogger.error("GET_CONFIG", "don't convert string -> json", e)
                    }
                }
                JSONArray::class -> {
                    val json = value.asString()
                    try {
                        limit = JSONArray(json) as? Int
                    } catch (e: JSONException) {
                        AppLogger.error("GET_CONFIG", "don't convert string -> json array", e)
                    }
                }
            }
        }
        SearchHistory((limit ?: defaultLimit).toInt())
    }
    private val scrollHelper: EndlessScrollListener

    /**
     * The layout manager must be set before the EndlessScrollListener is built, because it is
     * passed recyclerView.layoutManager!!, which throws if it is null.
     */
    init {
        adapter.state = SearchResultsAdapter.ListState.NO_MSG
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        setupDivider()

        scrollHelper =
            EndlessScrollListener(recyclerView.layoutManager!!, paging.pageSize, this)
        scrollHelper.resetState()
        recyclerView.addOnScrollListener(scrollHelper)

        // Enables swiping toward the start edge only, with no drag directions; completed swipes
        // arrive at onItemSwiped.
        val swipeHelper = SwipeCallback(0, ItemTouchHelper.START, this)
        ItemTouchHelper(swipeHelper).attachToRecyclerView(recyclerView)
    }

    //region Actions

    fun search(searchQuery: String) {
        // Only records the query in the suggestion history; results are fetched through
        // applyFilter.
        suggestions.addQuery(searchQuery)
    }

    /**
     * Starts a fresh search. Paging and the scroll threshold are reset, the list is emptied
     * through a diff, and page paging.page is requested. countMailItems() returns 0 at that point
     * because the list was just cleared.
     */
    fun applyFilter(searchFilter: SearchFilter) {
        val items = arrayListOf<ItemSearch>()

        paging.reset()
        scrollHelper.resetState()

        this.filter = searchFilter
        adapter.state = SearchResultsAdapter.ListState.NO_MSG
        updateItems(items)

        cancelSearchRequests()

        UOMailSearchRequest(
            adapterFolder,
            searchFilter,
            paging.page,
            paging.pageSize,
            countMailItems(),
            this
        ).enqueue()
    }

    fun clearSuggestions() {
        // Reloads the stored history and, once it is loaded, shows the suggestions that match an
        // empty query.
        suggestions.loadSuggestions { loadSuggestions("") }
    }

    fun loadSuggestions(query: String) {
        // Replaces everything in the list, results included, with matching history entries wrapped
        // as suggestion items; the diff animates the change.
        val newItems = suggestions.filterQueries(query).map(::ItemSearch).toMutableList()
        adapter.state = SearchResultsAdapter.ListState.NO_MSG
        updateItems(newItems)
    }

    /**
     * Keeps only the items that carry a preview, so suggestion rows are skipped, and the list
     * order is preserved.
     */
    fun getMailPreviews(): List<MailPreview> {
        val previews = ArrayList<MailPreview>()
        adapter.items.forEach { item ->
            item.mailPreview?.let { previews.add(it) }
        }
        return previews
    }

    fun registerBus() {
        EventBus.getDefault().register(this)
    }

    fun unregisterBus() {
        EventBus.getDefault().unregister(this)
    }

    private fun setupDivider() {
        val divider = DrawableDividerDecoration(
            recyclerView.context,
            R.drawable.shape_mail_preview_divider
        ) { position -> position == ItemSearch.Type.MAIL.value }
        recyclerView.addItemDecoration(divider)
    }

    //endregion

    private fun openMail(position: Int, mailPreview: MailPreview) {
        // Shows the delete undo snackbar for a row that callers have already removed. The position
        // is kept so onUndoRequested can reinsert the row at the same place.
        mailLoader.showDeleteUndo(
            recyclerView,
            adapterFolder,
            listOf(UndoSnackbarHelper.UndoItem(position, mailPreview, null)),
            false,
            ReadMode.SEARCH
        )
    }

    private fun openMailInFolder(
        folderTo: Folder,
        position: Int,
        mailPreview: MailPreview
    ) {
        // Same as openMail, but with the move undo snackbar targeting folderTo.
        mailLoader.showMoveUndo(
            recyclerView,
            adapterFolder,
            folderTo,
            listOf(UndoSnackbarHelper.UndoItem(position, mailPreview, null)),
            false,
            ReadMode.SEARCH
        )
    }

    private fun removeSuggestion(query: String) {
        // The history entry is removed even when no visible row matches; the list row is removed
        // only if it is found.
        val index = adapter.items.indexOfFirst { item ->
            item.type == ItemSearch.Type.SUGGESTION && query == item.valueSuggestion
        }
        suggestions.removeQuery(query)
        if (index >= 0) {
            adapter.items.removeAt(index)
            adapter.notifyItemRemoved(index)
        }
    }

    private fun updateMailPreview(mailPreview: MailPreview) {
        // Matches by uid, so an event for a mail that is not in the results is ignored; a matching
        // row is rebound in place.
        val index = adapter.items.indexOfFirst { it.mailPreview?.uid == mailPreview.uid }
        if (index >= 0) {
            adapter.items[index].mailPreview = mailPreview
            adapter.notifyItemChanged(index)
        }
    }

    private fun removeMailPreview(mailPreview: MailPreview) {
        val index = adapter.items.indexOfFirst { it.mailPreview?.uid == mailPreview.uid }
        if (index != -1) {
            adapter.items.removeAt(index)
            adapter.notifyItemRemoved(index)
        }
    }

    private fun updateItems(newItems: List<ItemSearch>) {
        // The diff is computed before the items are replaced, so it compares against the old contents. Updates
        // are dispatched only after the adapter holds the new list.
        val diff = SearchDiffCallback(adapter.items, newItems)
        val result = DiffUtil.calculateDiff(diff)
        // toMutableList always creates a new list, so later add and removeAt calls by the handlers
        // edit the adapter's own list, not newItems.
        adapter.items = newItems.toMutableList()
        result.dispatchUpdatesTo(adapter)
    }

    private fun cancelSearchRequests() {
        UORequisitionCollection.instance.cancel(this)
    }

    //region Listeners

    override fun onLoadMore() {
        // Only the LOAD state, set by onMailSearchSuccess or onRetry, lets scrolling fetch more.
        // With a null filter, no search has been started, so nothing is sent.
        if (adapter.state == SearchResultsAdapter.ListState.LOAD) {
            filter?.let { filter -> runSearch(filter) }
        }
    }

    private fun countMailItems(): Int {
        return adapter.items.count { it.type == ItemSearch.Type.MAIL }
    }

    /**
     * Unlike applyFilter and onRetry, which send paging.page, this sends paging.nextPage(). The
     * current mail count is passed along with it.
     */
    private fun runSearch(filter: SearchFilter) {
        UOMailSearchRequest(
            adapterFolder,
            filter,
            paging.nextPage(),
            paging.pageSize,
            countMailItems(),
            this
        ).enqueue()
    }

    override fun onMailSelect(mailPreview: MailPreview) {
        listenerRef.get()?.onMailOpened(mailPreview)
    }

    override fun onMailStarChanged(mailPreview: MailPreview) {
        // Informs the host, sends a starred or unstarred action for this single mail against
        // adapterFolder, and then posts the preview together with that folder on the bus.
        listenerRef.get()?.onStarredChanged(mailPreview.starred)

        val action =
            if (mailPreview.starred) MailData.Action.STARRED else MailData.Action.UNSTARRED
        val request =
            UOMailActionRequest(
                adapterFolder,
                listOf(mailPreview),
                action,
                null
            )
        request.enqueue()

        EventBus.getDefault().post(MailPreviewFolderRef(mailPreview, adapterFolder))
    }

    override fun onUndoRequested(items: List<UndoSnackbarHelper.UndoItem>, isMoving: Boolean) {
        // Each item goes back at the index recorded when it was removed, with items processed in
        // the order given. An insertion at 0 scrolls to the top so the restored row is visible.
        listenerRef.get()?.onResultsUpdated()
        for (item in items) {
            adapter.items.add(item.index, ItemSearch(item.mailPreview))
            adapter.notifyItemInserted(item.index)
            if (item.index == 0) {
                recyclerView.scrollToPosition(0)
            }
        }
    }

    override fun onMailSearchError(error: Error) {
        // While the total is still unknown (the first page), the host shows the error. On later
        // pages the footer row switches to FAIL; that row sits at position items.size, just past
        // the last item.
        if (paging.isTotalUnknown()) {
            listenerRef.get()?.onSearchError(error)
        } else {
            adapter.state = SearchResultsAdapter.ListState.FAIL
            adapter.notifyItemChanged(adapter.items.size)
        }
    }

    /**
     * A search reply is handled here. On the first page the host hears onLoadingFinished and the
     * total is stored. The state then becomes EMPTY for a first page with no mails, LOAD if paging
     * reports another page, and NO_MORE otherwise. For example, a first reply with zero mails
     * gives EMPTY even if paging would report more.
     */
    override fun onMailSearchSuccess(mails: Array<MailPreview>, total: Int) {
        val newItems = ArrayList<ItemSearch>()
        val unknownTotal = paging.isTotalUnknown()
        // Starts from a copy of the current rows so the new previews are appended after them, and
        // the diff then inserts only the added rows.
        newItems.addAll(adapter.items)

        if (unknownTotal) {
            listenerRef.get()?.onLoadingFinished()
            paging.setTotal(total)
        }

        adapter.state = (
            if (unknownTotal && mails.isEmpty()) {
                SearchResultsAdapter.ListState.EMPTY
            } else if (paging.hasNextPage()) {
                SearchResultsAdapter.ListState.LOAD
            } else {
                SearchResultsAdapter.ListState.NO_MORE
            }
        )

        val newItemList = ArrayList<ItemSearch>(mails.size)
        for (preview in mails) {
            newItemList.add(ItemSearch(preview))
        }
        newItems.addAll(newItemList)
        updateItems(newItems)
    }

    /**
     * MAIN_ORDERED delivers events on the main thread in posting order, so the adapter list is
     * only edited there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(mailEvent: PreviewFolderMove) {
        updateMailPreview(mailEvent.mailPreview)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(readMailEventRemove: PreviewFolderPair) {
        // Drops the matching row without an undo snackbar.
        removeMailPreview(readMailEventRemove.mailPreview)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(requestDeleteMail: MailPreviewWrapper) {
        // The row is removed first, then delete undo is shown with the row's old index so undo
        // restores it to the same place.
        val index = adapter.items.indexOfFirst { item ->
            item.mailPreview?.uid == requestDeleteMail.mailPreview.uid
        }
        if (index >= 0) {
            val item = adapter.items[index]
            adapter.items.removeAt(index)
            adapter.notifyItemRemoved(index)
            item.mailPreview?.let { openMail(index, it) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(requestMoveMail: FolderTargetPair) {
        // Same flow as the delete event, but the move undo snackbar targets the event's folderTo.
        val index = adapter.items.indexOfFirst { item ->
            item.mailPreview?.uid == requestMoveMail.mailPreview.uid
        }
        if (index >= 0) {
            val item = adapter.items[index]
            adapter.items.removeAt(index)
            adapter.notifyItemRemoved(index)
            item.mailPreview?.let { preview ->
                openMailInFolder(
                    requestMoveMail.folderTo,
                    index,
                    preview
                )
            }
        }
    }

    //endregion

    //region Search Results Listener

    override fun onSuggestionFill(valueSuggestion: String) {
        // Removes the suggestion from both the history and the list, then tells the host that the
        // suggestions changed.
        removeSuggestion(valueSuggestion)
        listenerRef.get()?.onSuggestionsChanged()
    }

    override fun onSuggestionSearch(valueSuggestion: String) {
        listenerRef.get()?.onSuggestionChosen(valueSuggestion)
    }

    override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
        // A suggestion row has no preview, so it is removed without an undo snackbar, yet
        // onMailRemoved is still called.
        val item = adapter.items.removeAt(position)
        adapter.notifyItemRemoved(position)
        item.mailPreview?.let { openMail(position, it) }
        listenerRef.get()?.onMailRemoved()
    }

    override fun onRetry() {
        // Resends the same page (paging.page) and sets the footer row back to LOAD. Nothing
        // happens before a filter has been applied.
        filter?.let { filter ->
            adapter.state = SearchResultsAdapter.ListState.LOAD
            adapter.notifyItemChanged(adapter.items.size)
            UOMailSearchRequest(
                adapterFolder,
                filter,
                paging.page,
                paging.pageSize,
                countMailItems(),
                this
            ).enqueue()
        }
    }

    //endregion
}
