/*
 * Runs the navigation drawer by filling three row lists (mail folders, other accounts, calendar
 * views) that one NavAdapter shows one at a time, chosen by its mode. Folder data arrives
 * asynchronously: fetchFolders enqueues a UOFullFoldersRequest with this presenter as its
 * listener, and onFoldersSuccess rebuilds the mail rows and either keeps the open folder or opens
 * the inbox. The host screen is held only weakly, so every call to it is dropped once the host is
 * gone. EventBus events for account changes, account removal and folder refreshes arrive on the
 * main thread, but only between registerEventBus and unregisterEventBus.
 */
package app.mail.ui2

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar2.ViewModeStore
import app.login.AccountManager
import app.logging.AppLogger
import app.mail.holder.AccountChangedEvent
import app.mail.holder.AccountRemoved
import app.mail.holder.FolderList
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import br.com.obnelia.appmail.requests.retrofit.UOFullFoldersRequest
import br.com.obnelia.mail.uolhost.R
import calendar2.ViewMode
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.navigation.NavigationView
import menu.NavigationMenu
import navbox.NavAdapter
import navbox.NavBoxItemListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import viewmodel.CalendarViewModel
import java.lang.ref.WeakReference
import java.util.Stack

/**
 * The navigation drawer: the account header, and one list each for mail folders, accounts and
 * calendar views. Loads the folders of the current account and tells the host which folder to
 * show.
 */
class NavigationPresenter(
    navView: NavigationView,
    listener: NavigationListener,
    private val viewModeStore: ViewModeStore
) : NavBoxItemListener, UOFullFoldersRequest.Listener, NavHeaderViewHolder.HeaderCallback {

    /**
     * What the drawer asks of its host screen.
     */
    interface NavigationListener {
        val isWideLayout: Boolean
        val selectedFolder: Folder?
        fun onBackNavigation()
        fun resetToRootState()
        fun onDataLoaded()
        fun showFolder(item: Folder)
        fun showAccountSubtitle()
        fun setTitleText(text: String)
        fun setupToolbar(toolbar: Toolbar)
        fun showAddAccount()
        fun onAccountClicked()
        fun showCreateFolderDialog()
        fun onFoldersUpdated()
        fun onFolderLoadError()
        fun showFolderMenu(view: View, folder: Folder)
        fun isInSelectionMode(): Boolean
        fun onNavigationReset()
        fun openSearch()
        fun openHelp()
        fun openProfile()
        fun openFeedback()
        fun openSettings()
        fun showProgressBar()
        fun hideProgressBar()
        fun isSelectionEnabled(): Boolean
        fun onLoadingStateChanged()
        fun toggle()
        fun emptyFolder(item: Folder)
        fun onPhotoChanged()
        fun showScheduleView()
        fun viewModelProvider(): ViewModelProvider
        fun folderHistory(): Stack<Folder?>
    }

    /**
     * Every call to the host goes through get() and is skipped when it returns null, so the
     * presenter never keeps the screen alive.
     */
    private val listenerRef = WeakReference(listener)

    /**
     * All three views are nullable, and every use is null-safe, so a layout without them leaves
     * the drawer empty rather than failing.
     */
    private val recyclerView: RecyclerView? = navView.findViewById(R.id.rcNavBody)
    private val appBar: AppBarLayout? = navView.findViewById(R.id.navAppBar)
    private val headerView: View? = navView.findViewById(R.id.collapsingToolbarHeaderNavBox)

    /**
     * These lists are the adapter's own backing lists, so they are cleared and refilled in place;
     * assigning new lists would leave the adapter drawing the old ones.
     */
    private val mailItems: MutableList<ItemNavBox> = mutableListOf()
    private val accountItems: MutableList<ItemNavBox> = mutableListOf()
    /**
     * The calendar list is fixed at six rows, and only their isSelected flags ever change.
     */
    private val calendarItems: MutableList<ItemNavBox> = mutableListOf(
        ItemNavBox(ItemNavBox.Type.CALENDAR_SCHEDULE),
        ItemNavBox(ItemNavBox.Type.CALENDAR_DAY_VIEW),
        ItemNavBox(ItemNavBox.Type.CALENDAR_WEEK_VIEW),
        ItemNavBox(ItemNavBox.Type.CALENDAR_MONTH_VIEW),
        ItemNavBox(ItemNavBox.Type.BLANK),
        ItemNavBox(ItemNavBox.Type.CONFIG)
    )

    private val adapter = NavAdapter(mailItems, accountItems, calendarItems, this)

    /**
     * The header exists only when both the collapsing header view and the app bar are found;
     * otherwise every header call is skipped.
     */
    private val header: NavHeaderViewHolder? =
        if (headerView != null && appBar != null) NavHeaderViewHolder(headerView, appBar, this) else null

    /**
     * Holds the last server list plus the three app folders; onAccountChanged empties it.
     */
    private var folders: List<Folder> = emptyList()
    private var currentFolder: Folder? = null
    /**
     * Survives rebuilds of the mail rows and is flipped only by onSeeAllFolders.
     */
    private var userFoldersShown = false

    /**
     * False when the drawer layout has none of its list views, e.g. before the activity has
     * inflated it.
     */
    val isBindingPresent: Boolean
        get() = recyclerView != null

    /**
     * The mail list stays empty until the first folder load succeeds, while the account rows and
     * the calendar selection are ready at once.
     */
    init {
        recyclerView?.layoutManager = LinearLayoutManager(navView.context)
        recyclerView?.adapter = adapter
        header?.attach()
        header?.let { recyclerView?.addOnScrollListener(it) }
        buildAccountItems()
        markCalendarMode(viewModeStore.get())
    }

    fun registerEventBus() {
        // The isRegistered check makes a repeated call harmless instead of registering the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Loads the current account again: header, account list and folders. The first folder list
     * of an account opens its inbox.
     */
    fun onAccountChanged() {
        // Clearing the open folder means the next onFoldersSuccess finds nothing to keep and opens
        // the new account's inbox.
        currentFolder = null
        folders = emptyList()
        header?.bindAccount()
        buildAccountItems()
        setMode(NavAdapter.NavMode.MAIL)
        // onFoldersSuccess hides this again; onFoldersError only reports onFolderLoadError.
        listenerRef.get()?.showProgressBar()
        fetchFolders()
    }

    fun fetchFolders() {
        // The request reads AccountManager.account when it is enqueued, and its result comes back
        // through onFoldersSuccess or onFoldersError.
        UOFullFoldersRequest(AccountManager.account, this).enqueue()
    }

    /**
     * The folder the drawer marks as open.
     */
    fun getFolder(): Folder? = currentFolder

    fun openFolder(folder: Folder) {
        currentFolder = folder
        adapter.folder = folder
        adapter.notifyDataSetChanged()
        listenerRef.get()?.showFolder(folder)
        listenerRef.get()?.toggle()
    }

    fun selectItem(section: NavigationMenu.Section) {
        setMode(if (section == NavigationMenu.Section.CALENDAR) NavAdapter.NavMode.CALENDAR else NavAdapter.NavMode.MAIL)
    }

    /**
     * Keeps the open folder under its new name, then reloads the list.
     */
    fun renameFolder(folderName: String, newFolderName: String) {
        // Only an open folder that carries the old name is replaced, with a copy that keeps its
        // type, subfolder flag and unread count. Without this, the reload would not find the old
        // name and would switch to the inbox.
        currentFolder?.takeIf { it.folderName == folderName }?.let {
            currentFolder = Folder(newFolderName, it.folderType, it.hasSubfolders, it.unreadCount)
            adapter.folder = currentFolder
        }
        fetchFolders()
    }

    /**
     * The drawer opens on the list of the current section with the account list folded.
     */
    fun onDrawerShown() {
        // Account mode means the header is expanded, so it is folded back and the folder list is
        // shown.
        if (adapter.isAccountMode()) {
            header?.setExpandedState(false)
            setMode(NavAdapter.NavMode.MAIL)
        }
        header?.bindCurrentAccount()
    }

    fun reloadProfile() {
        header?.bindCurrentAccount()
    }

    /**
     * After a new profile photo: the header and the account rows are drawn again.
     */
    fun onFeedbackOpened() {
        header?.bindCurrentAccount()
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AccountChangedEvent) {
        // As when an account row is tapped: the screen is reset to the new account first.
        listenerRef.get()?.onNavigationReset()
        onAccountChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AccountRemoved) {
        // Only the account rows are rebuilt; the current account and its folders are left as they
        // are.
        buildAccountItems()
        adapter.notifyDataSetChanged()
    }

    /**
     * A list refresh asks for new unread counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FolderList) {
        fetchFolders()
    }

    override fun onFoldersSuccess(folders: Array<Folder>) {
        // The app's own folders join the server's: the outbox of the local send rows, and the
        // starred and unread searches of the inbox.
        this.folders = folders.toList() + listOf(Folder.folderOutbox(), Folder.folderStarred(), Folder.folderUnread())
        // If the host is already gone, the mail rows are still rebuilt but not redrawn, and the
        // open folder stays unchanged.
        buildMailItems()
        val listener = listenerRef.get() ?: return
        listener.hideProgressBar()
        listener.onFoldersUpdated()
        // The open folder stays open unless it is gone from the list.
        val open = currentFolder?.let { current -> this.folders.firstOrNull { it.folderName == current.folderName } }
        if (open == null) {
            // This search looks only at the server array, the parameter that shadows the field. If
            // no server folder has the INBOX type, the app's own inbox folder is used.
            val inbox = folders.firstOrNull { it.folderType == Folder.FolderType.INBOX.value } ?: Folder.folderInbox()
            currentFolder = inbox
            adapter.folder = inbox
            // The host is told to show a folder only when the open folder changes; a kept folder
            // is not shown again.
            listener.showFolder(inbox)
        } else {
            currentFolder = open
            adapter.folder = open
        }
        adapter.notifyDataSetChanged()
        listener.onDataLoaded()
    }

    override fun onFoldersError(error: Error) {
        AppLogger.error("NavigationPresenter", "Error loading folders: ${error.code}")
        listenerRef.get()?.onFolderLoadError()
    }

    private fun buildMailItems() {
        mailItems.clear()
        // System folders are ordered by getOrder, while user folders keep the server's order.
        val systemFolders = folders.filter { !it.isUser() }.sortedBy { it.getOrder() }
        val userFolders = folders.filter { it.isUser() }
        systemFolders.forEach { mailItems.add(ItemNavBox(ItemNavBox.Type.FOLDER_SYSTEM, it)) }
        if (userFolders.isNotEmpty()) {
            // The see-all row appears only when user folders exist, and it is drawn selected while
            // they are unfolded. When they are folded, the list is the system rows, this row, then
            // the seven fixed rows.
            mailItems.add(ItemNavBox(ItemNavBox.Type.SEE_ALL_FOLDERS).apply { isSelected = userFoldersShown })
            if (userFoldersShown) {
                userFolders.forEach { mailItems.add(ItemNavBox(ItemNavBox.Type.FOLDER, it)) }
            }
        }
        mailItems.add(ItemNavBox(ItemNavBox.Type.CREATE_FOLDER))
        mailItems.add(ItemNavBox(ItemNavBox.Type.BLANK))
        mailItems.add(ItemNavBox(ItemNavBox.Type.ATTACHMENT))
        mailItems.add(ItemNavBox(ItemNavBox.Type.HUB))
        mailItems.add(ItemNavBox(ItemNavBox.Type.CONFIG))
        mailItems.add(ItemNavBox(ItemNavBox.Type.FEEDBACK))
        mailItems.add(ItemNavBox(ItemNavBox.Type.HELP))
    }

    private fun buildAccountItems() {
        accountItems.clear()
        val current = AccountManager.currentEmail
        // The current account is left out, and the others are sorted by their email strings; the
        // add-account row always comes last.
        AccountManager.emails.filter { it != current }.sorted().forEach {
            accountItems.add(ItemNavBox(ItemNavBox.Type.ACCOUNT, email = it))
        }
        accountItems.add(ItemNavBox(ItemNavBox.Type.ADD_ACCOUNT))
    }

    private fun setMode(mode: NavAdapter.NavMode) {
        // Each mode change redraws the whole list.
        adapter.mode = mode
        adapter.notifyDataSetChanged()
    }

    private fun markCalendarMode(mode: ViewMode) {
        // Because this when is an expression, it has to cover every ViewMode.
        val selectedType = when (mode) {
            ViewMode.SCHEDULE -> ItemNavBox.Type.CALENDAR_SCHEDULE
            ViewMode.DAY_VIEW -> ItemNavBox.Type.CALENDAR_DAY_VIEW
            ViewMode.WEEK_VIEW -> ItemNavBox.Type.CALENDAR_WEEK_VIEW
            ViewMode.MONTH_VIEW -> ItemNavBox.Type.CALENDAR_MONTH_VIEW
        }
        // Exactly one of the four view rows ends up selected; the BLANK and CONFIG rows never
        // match.
        calendarItems.forEach { it.isSelected = it.type == selectedType }
    }

    /**
     * Stores the calendar view, applies it to the calendar screen and closes the drawer.
     */
    private fun showCalendarView(mode: ViewMode) {
        // The choice is stored and marked even when the host is gone; only the view-model update
        // and closing the drawer need the host.
        viewModeStore.setViewMode(mode)
        markCalendarMode(mode)
        adapter.notifyDataSetChanged()
        val listener = listenerRef.get() ?: return
        // The CalendarViewModel comes from the host's ViewModelProvider, so the change reaches the
        // calendar screen's instance.
        listener.viewModelProvider().get(CalendarViewModel::class.java).applyViewMode(mode)
        listener.toggle()
    }

    /**
     * Each of these four callbacks switches the calendar to one view: month, day, schedule and
     * week, in that order.
     */
    override fun onFolderClick() = showCalendarView(ViewMode.MONTH_VIEW)

    override fun onInboxClick() = showCalendarView(ViewMode.DAY_VIEW)

    override fun onLabelClick() = showCalendarView(ViewMode.SCHEDULE)

    override fun onSettingsClick() = showCalendarView(ViewMode.WEEK_VIEW)

    override fun onFolderSelected(folder: Folder) = openFolder(folder)

    override fun onFolderOptions(view: View, folder: Folder) {
        listenerRef.get()?.showFolderMenu(view, folder)
    }

    override fun onCreateFolder() {
        listenerRef.get()?.showCreateFolderDialog()
    }

    /**
     * The settings row opens the calendar settings in the calendar list, the app settings
     * otherwise.
     */
    override fun onMoreClick() {
        val listener = listenerRef.get() ?: return
        // The same settings row leads to two places, depending on which list the adapter is
        // showing.
        if (adapter.mode == NavAdapter.NavMode.CALENDAR) {
            listener.showScheduleView()
        } else {
            listener.openSettings()
        }
        listener.toggle()
    }

    override fun onAccountSelected(email: String) {
        // When switchAccount returns false, nothing changes: the header stays open and no reload
        // starts.
        if (AccountManager.switchAccount(email)) {
            header?.setExpandedState(false)
            listenerRef.get()?.onNavigationReset()
            onAccountChanged()
        }
    }

    override fun onAddAccount() {
        listenerRef.get()?.showAddAccount()
    }

    override fun onHubClick() {
        listenerRef.get()?.openFeedback()
    }

    override fun onContactsClick() {
        listenerRef.get()?.toggle()
    }

    override fun onAttachmentsClick() {
        listenerRef.get()?.openHelp()
    }

    override fun onSeeAllFolders() {
        // The rows are rebuilt from the folders already loaded, without a new request.
        userFoldersShown = !userFoldersShown
        buildMailItems()
        adapter.notifyDataSetChanged()
    }

    override fun onFeedbackClick() {
        listenerRef.get()?.openProfile()
    }

    override fun onHelpClick() {
        listenerRef.get()?.openSearch()
    }

    override fun getAccount(): Account? = AccountManager.account

    /**
     * An open header shows the account list in place of the folders.
     */
    override fun setExpanded(expanded: Boolean) {
        // Expanding the header swaps the adapter to the account rows, and folding it returns to
        // mail, even if the calendar list was showing before.
        setMode(if (expanded) NavAdapter.NavMode.ACCOUNT else NavAdapter.NavMode.MAIL)
    }

    override fun onProfileClicked() {
        listenerRef.get()?.onAccountClicked()
    }
}
