/*
 * Shows one mail folder's list and turns user actions and bus events into list edits, server
 * requests and undo snackbars. The folder comes from the fragment arguments set by newInstance.
 * The list is driven by a lazily built MailListController over the view binding, so any path that
 * touches presenter needs onCreateView to have run first. Menu actions and swipes remove or change
 * rows locally, enqueue UOMailActionRequest calls or show an undo snackbar, and UndoSnackbarHelper
 * calls back into onUndoRequested to put rows back. The fragment subscribes itself on the default
 * EventBus in onAttach and unsubscribes in onDestroyView, and pull-to-refresh is held back while
 * an undo is pending.
 */
package app.mail.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.launcher.BaseMailActivity
import app.launcher.SwipeCallback
import app.logging.AppLogger
import app.mail.holder.FolderMailPair
import app.mail.holder.FolderMailSelection
import app.mail.holder.MailAccessList
import app.mail.holder.MailPreviewBox
import app.mail.holder.FolderPreviewTarget
import app.mail.send.SendMailManager
import app.box.BoxStatusAccess
import app.toolbar.ToolbarOrientationController
import app.binding.FragmentBoxBinding
import analytics.ScreenName
import analytics.screenDescription
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.MoveActivity
import br.com.obnelia.appmail.SearchActivity
import br.com.obnelia.appmail.WriteActivity
import app.mail.ui2.MailListController
import app.mail.ui2.NavigationPresenter
import app.mail.ui2.ReadMode
import app.mail.ui2.UndoSnackbarHelper
import mail.list.MailListListener
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import br.com.obnelia.appmail.requests.retrofit.UOEmptyFolderRequest
import br.com.obnelia.appmail.requests.retrofit.UOMailActionRequest
import br.com.obnelia.appmail.requests.retrofit.UORequisitionCollection
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.mail.uolhost.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import java.lang.ref.WeakReference

/**
 * This fragment represents any folder view. It shares its list handling with a MailListController
 * built on the fragment's binding.
 *
 * As controller of mails, it processes actions requested by the user and reacts to
 * mail events posted on the EventBus.
 */
class BoxFragment : Fragment(), SwipeCallback.SwipeListener, UndoSnackbarHelper.UndoListener, MailListController.SwipeRefreshGate {

    /**
     * Assigned in onCreateView and never cleared; isBindingPresent reports whether that assignment
     * has happened.
     */
    private lateinit var binding: FragmentBoxBinding

    /**
     * Read lazily from the "folder" argument that newInstance writes. checkNotNull throws
     * IllegalStateException when the argument or its folder is missing, and the first successful
     * read fixes the value for the fragment's lifetime.
     */
    val folder: Folder by lazy {
        checkNotNull(arguments?.getParcelable<FolderParcelable>("folder")?.folder)
    }

    /**
     * This can only be read after onCreateView has assigned binding; reading it earlier throws
     * UninitializedPropertyAccessException. The host activity must implement
     * MailListListener and MailListController.MailListView, or the casts throw
     * ClassCastException.
     */
    val presenter: MailListController by lazy {
        // These checks throw IllegalStateException if the list, the swipe layout or the loading
        // view is null, so the controller is only built with all three views present.
        checkNotNull(binding.rcItemBox)
        checkNotNull(binding.swipe)
        checkNotNull(binding.lnLoad)
        // Resolved through Koin when the controller is first built; the Handler and the last
        // constructor argument also come from the Koin container, the last one typed by what the
        // MailListController constructor expects.
        val sendMailManager: SendMailManager by inject()
        // The fragment fills two of the parameters; it implements SwipeCallback.SwipeListener,
        // UndoSnackbarHelper.UndoListener and MailListController.SwipeRefreshGate.
        MailListController(
            binding.rcItemBox,
            binding.swipe,
            binding.lnLoad,
            folder,
            activity as MailListListener,
            activity as MailListController.MailListView,
            this,
            this,
            get<Handler>(),
            sendMailManager,
            get()
        )
    }

    /**
     * Lets callers check first, because reading presenter before binding is assigned throws.
     */
    val isBindingPresent: Boolean
        get() = ::binding.isInitialized

    /**
     * Wires the floating button to the compose screen. The navigation presenter is held only
     * through a WeakReference, so the listener does not keep it alive; once it is collected, a
     * click does nothing.
     */
    fun setupFab(view: FloatingActionButton, navMenuController: NavigationPresenter) {
        view.setImageResource(2131230919)
        val wkNavMenuController = WeakReference(navMenuController)
        view.setOnClickListener { openWriteFromMenu(wkNavMenuController, this@BoxFragment, it) }
    }

    /**
     * Enqueues the request that empties the whole folder, then dismisses any undo snackbar still
     * held by presenter, so no undo for mails from the emptied folder stays on screen.
     */
    fun emptyFolder() {
        UOEmptyFolderRequest(folder, null).enqueue()
        presenter.pendingSnackbar?.get()?.dismiss()
    }

    /**
     * Performs no request itself: it shows the move undo snackbar for presenter.selectedItems with
     * animate set, so an undo brings the rows back selected.
     */
    fun moveFolderMails(folderTo: Folder) {
        showMoveUndoSnackbar(folderTo, presenter.selectedItems, true)
    }

    /**
     * Handles toolbar actions for the current selection. It returns true for every listed id and
     * false for any other, so the caller can pass unknown items on. Each selection action is gated
     * by boxStatusAccess.canPerformAction(); when that returns false, the item still counts as
     * handled.
     */
    fun handleMenuItem(item: MenuItem, boxStatusAccess: BoxStatusAccess, toolbarPresenterImpl: ToolbarOrientationController, activity: BaseMailActivity): Boolean {
        when (item.itemId) {

            // Deleting asks for confirmation first. Trash, draft and outbox get a
            // permanent-deletion dialog; any other folder gets a move-to-trash dialog. Each text
            // is pluralised by the selected count, for example 3 selected mails pick the plural
            // form with 3 filled in.
            R.id.action_delete -> {
                if (boxStatusAccess.canPerformAction()) {
                    trackMailAction("apagar")
                    // Counted before the dialog opens, so the text shows the size of the selection
                    // at this moment.
                    val totalCount = presenter.selectedMailPreviews.size
                    // Captured weakly because the positive action runs later, from the dialog. If
                    // the toolbar controller has been collected by then, confirming has no effect.
                    val toolbarRef = WeakReference(toolbarPresenterImpl)
                    val callback: () -> Unit = {
                        toolbarRef.get()?.animateStatusBar(false, presenter, boxStatusAccess) {
                            // The snackbar reads presenter.selectedItems for the positions and
                            // previews to restore, so it must be built before removeSelectedItems
                            // runs.
                            showUndoForSelection()
                            presenter.removeSelectedItems()
                            AppMail.metrics.trackEvent(ScreenName.LISTA_DE_EMAILS, "apagar_confirmacao_ok")
                        }
                    }
                    val innerCallback: () -> Unit = {
                        AppMail.metrics.trackEvent(ScreenName.LISTA_DE_EMAILS, "apagar_confirmacao_cancelar")
                    }
                    if (folder.folderType == Folder.FolderType.TRASH.value) {
                        activity.showAlertDialog("Excluir da lixeira",
                                resources.getQuantityString(R.plurals.excluir_emails, totalCount, totalCount),
                                "Cancelar", innerCallback,
                                positiveText = "Excluir", positiveAction = callback,
                                positiveColor = boxStatusAccess.resolveColor(R.color.colorButtonDialogAlert))
                    } else if (folder.folderType == Folder.FolderType.DRAFT.value) {
                        activity.showAlertDialog("Excluir rascunho",
                                resources.getQuantityString(R.plurals.excluir_emails, totalCount, totalCount),
                                "Cancelar", innerCallback,
                                positiveText = "Excluir", positiveAction = callback,
                                positiveColor = boxStatusAccess.resolveColor(R.color.colorButtonDialogAlert))
                    } else if (folder.folderType == Folder.FolderType.OUTBOX.value) {
                        activity.showAlertDialog("Excluir da caixa de saída",
                                resources.getQuantityString(R.plurals.excluir_emails, totalCount, totalCount),
                                "Cancelar", innerCallback,
                                positiveText = "Excluir", positiveAction = callback,
                                positiveColor = boxStatusAccess.resolveColor(R.color.colorButtonDialogAlert))
                    } else {
                        activity.showAlertDialog("Mover para lixeira",
                                resources.getQuantityString(R.plurals.mover_emails_lixeira, totalCount, totalCount),
                                getString(R.string.cancelar), innerCallback,
                                positiveText = getString(R.string.mover), positiveAction = callback,
                                positiveColor = boxStatusAccess.resolveColor(R.color.colorButtonDialogAlert))
                    }
                }
            }

            // Started on the host activity, so the result goes to the activity and not to this
            // fragment. The extras carry the source folder and the number of selected mails.
            R.id.action_move_to -> {
                if (boxStatusAccess.canPerformAction()) {
                    val intent = Intent(activity, MoveActivity::class.java)
                    intent.putExtra("folder_from", FolderParcelable(folder))
                    intent.putExtra("list_mail_size", presenter.selectedMailPreviews.size)
                    activity.startActivityForResult(intent, MoveActivity.firstRequestCode)
                    trackMailAction("mover")
                }
            }

            R.id.action_mark_spam -> {
                if (boxStatusAccess.canPerformAction()) {
                    toolbarPresenterImpl.apply {
                        animateStatusBar(false, presenter, boxStatusAccess) {
                            // The request is built from presenter.selectedMailPreviews, so it
                            // is enqueued before removeSelectedItems clears the selection it
                            // reads.
                            enqueueMailAction(MailData.Action.SPAM)
                            presenter.removeSelectedItems()
                            trackMailAction("marcar_spam")
                            boxStatusAccess.setSelectionMode(false, false)
                        }
                    }
                }
            }

            // Same order as marking spam: the request is built from the selection before the
            // selected rows are removed.
            R.id.action_mark_not_spam -> {
                if (boxStatusAccess.canPerformAction()) {
                    toolbarPresenterImpl.apply {
                        animateStatusBar(false, presenter, boxStatusAccess) {
                            enqueueMailAction(MailData.Action.NOT_SPAM)
                            presenter.removeSelectedItems()
                            trackMailAction("marcar_nao_spam")
                            boxStatusAccess.setSelectionMode(false, false)
                        }
                    }
                }
            }

            // Read, unread, starred and unstarred change rows in place instead of removing them,
            // with no dialog or animation. The request is enqueued first from the current
            // selection, the local rows are updated, and then selection mode ends.
            R.id.action_mark_not_reads -> {
                if (boxStatusAccess.canPerformAction()) {
                    enqueueMailAction(MailData.Action.UNREAD)
                    presenter.markSelectedUnread()
                    trackMailAction("marcar_lida")
                    boxStatusAccess.setSelectionMode(false, false)
                }
            }

            R.id.action_mark_reads -> {
                if (boxStatusAccess.canPerformAction()) {
                    enqueueMailAction(MailData.Action.READ)
                    presenter.markSelectedRead()
                    trackMailAction("marcar_nao_lida")
                    boxStatusAccess.setSelectionMode(false, false)
                }
            }

            R.id.action_mark_not_starred -> {
                if (boxStatusAccess.canPerformAction()) {
                    enqueueMailAction(MailData.Action.UNSTARRED)
                    presenter.unstarSelected()
                    trackMailAction("nao_destacar")
                    boxStatusAccess.setSelectionMode(false, false)
                }
            }

            R.id.action_mark_starred -> {
                if (boxStatusAccess.canPerformAction()) {
                    enqueueMailAction(MailData.Action.STARRED)
                    presenter.starSelected()
                    trackMailAction("destacar")
                    boxStatusAccess.setSelectionMode(false, false)
                }
            }

            // Search is not gated by canPerformAction.
            R.id.action_search -> openSearch()

            else -> return false
        }

        return true
    }

    /**
     * Passes the current folder under the same "folder" key that newInstance uses.
     */
    private fun openSearch() {
        val intent = Intent(activity, SearchActivity::class.java)
        intent.putExtra("folder", FolderParcelable(folder))
        startActivity(intent)
    }

    /**
     * MAIN_ORDERED delivers on the main thread, queued after the posting call returns, so the
     * adapter edits here run on the UI thread. The first row whose preview uid equals the event's
     * uid is removed, and a delete undo without animation is offered for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(requestDeleteMail: MailPreviewBox) {
        var index = -1

        for (i in 0 until presenter.adapter.items.size) {
            if (requestDeleteMail.mailPreview.uid.equals(presenter.adapter.items[i].mailPreview?.uid)) {
                index = i
                break
            }
        }

        if (index >= 0) {
            presenter.adapter.items.removeAt(index)
            presenter.adapter.notifyItemRemoved(index)
        }

        showUndoSnackbar(mapOf(index to ItemBox(requestDeleteMail.mailPreview)), false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(event: FolderMailPair) {
        AppLogger.info(
                "BoxFragment::onMessageEvent",
                "FolderMailPair receive from event[folderName=${event.folderFrom.folderName}], mail=${event.mail.uid}]")
        if (folder.folderName.equals(event.folderFrom.folderName, ignoreCase = true)) {
            removeMail(event.mail)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(event: FolderMailSelection) {
        AppLogger.info(
                "BoxFragment::onMessageEvent",
                "FolderMailSelection receive from event[folderName=${event.folderFrom.folderName}], mail=${event.mail.uid}]")
        if (folder.folderName.equals(event.folderFrom.folderName, ignoreCase = true)) {
            val index = indexOfMail(event.mail)
            if (index >= 0) {
                presenter.adapter.items[index].mailPreview?.read = true
                presenter.adapter.notifyItemChanged(index)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(requestMoveMail: FolderPreviewTarget) {
        val index = removeMail(requestMoveMail.mailPreview)

        showMoveUndoSnackbar(requestMoveMail.folderTo, mapOf(index to ItemBox(requestMoveMail.mailPreview)), false)
    }

    /**
     * Returns the removed position, or -1 when no row matches, in which case the list is left as
     * it was.
     */
    private fun removeMail(access: MailAccess): Int {
        val index = indexOfMail(access)
        if (index >= 0) {
            presenter.adapter.items.removeAt(index)
            presenter.adapter.notifyItemRemoved(index)
        }
        return index
    }

    /**
     * The first row whose preview uid equals access.uid wins; returns -1 when there is none.
     */
    private fun indexOfMail(access: MailAccess): Int {
        return presenter.adapter.items.indexOfFirst { it.mailPreview?.uid == access.uid }
    }

    /**
     * Runs after onCreateView, so binding and presenter are usable here. The list starts with
     * nothing selected, the controller joins the bus, and then the folder is loaded.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.btnRetry.setOnClickListener { onClearClick(this@BoxFragment, it) }
        binding.swipe.setColorSchemeResources(R.color.colorAccent)
        presenter.selectAll(false)
        presenter.registerBus()
        presenter.refresh()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The returned root becomes the fragment's view, and it is the view that the controller's
        // list and swipe widgets belong to.
        binding = FragmentBoxBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Cancels requests tied to the controller and takes both the controller and the fragment off
     * the bus, so no handler edits a list whose view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.apply {
            UORequisitionCollection.instance.cancel(this)
            unregisterBus()
        }

        EventBus.getDefault().unregister(this)
    }

    /**
     * Starred and unread folders send the request with the inbox as the folder, while any other
     * folder sends itself. The mail list is presenter.selectedMailPreviews, read at call time.
     */
    private fun enqueueMailAction(action: MailData.Action) {
        if (folder.folderType == Folder.FolderType.STARRED.value || folder.folderType == Folder.FolderType.UNREAD.value) {
            UOMailActionRequest(Folder.folderInbox(), presenter.selectedMailPreviews, action).enqueue()
        } else {
            UOMailActionRequest(folder, presenter.selectedMailPreviews, action).enqueue()
        }
    }

    /**
     * Single-mail form of enqueueMailAction, with the same inbox substitution for starred and
     * unread folders.
     */
    fun applyActionToMail(action: MailData.Action, mailPreview: MailPreview) {
        if (folder.folderType == Folder.FolderType.STARRED.value || folder.folderType == Folder.FolderType.UNREAD.value) {
            UOMailActionRequest(Folder.folderInbox(), listOf(mailPreview), action).enqueue()
        } else {
            UOMailActionRequest(folder, listOf(mailPreview), action).enqueue()
        }
    }

    //
    // ----- Undo -----
    // UndoSnackbarHelper reports undo requests back through UndoListener
    //

    private val undoHelper = UndoSnackbarHelper(this)

    /**
     * Turns a position-to-item map into undo items and shows the delete snackbar. A weak reference
     * to it is stored in presenter, where emptyFolder can dismiss it. Each ItemBox must carry a
     * mailPreview or the !! throws NullPointerException. The map key is the position the row is
     * reinserted at on undo.
     */
    private fun showUndoSnackbar(index: Map<Int, ItemBox>, animate: Boolean) {
        val recyclerView = binding.rcItemBox
        val items = index.map { entry ->
            UndoSnackbarHelper.UndoItem(entry.key, entry.value.mailPreview!!, entry.value.localId)
        }
        val snackbar = undoHelper.showDeleteUndo(recyclerView!!, folder, items, animate, ReadMode.DEFAULT)
        presenter.pendingSnackbar = WeakReference(snackbar)
    }

    private fun showUndoForSelection() {
        showUndoSnackbar(presenter.selectedItems, true)
    }

    /**
     * Same as showUndoSnackbar but for a move, also passing the source and destination folders to
     * the helper.
     */
    private fun showMoveUndoSnackbar(destinationFolder: Folder, index: Map<Int, ItemBox>, animate: Boolean) {
        val recyclerView = binding.rcItemBox
        val items = index.map { entry ->
            UndoSnackbarHelper.UndoItem(entry.key, entry.value.mailPreview!!, entry.value.localId)
        }
        val snackbar = undoHelper.showMoveUndo(recyclerView!!, folder, destinationFolder, items, animate, ReadMode.DEFAULT)
        presenter.pendingSnackbar = WeakReference(snackbar)
    }

    override fun canSwipeRefresh(): Boolean {
        // Pull-to-refresh is held back while an undo is pending. A reload would shift the
        // positions the pending undo will reinsert at.
        return !undoHelper.hasPendingUndo()
    }

    /**
     * A swipe deletes the row. Other subscribers get the mail through a MailAccessList event, the
     * row is removed locally, and the undo records the swiped position. The item is read before
     * removal so the undo can restore the same ItemBox.
     */
    override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
        val item = presenter.adapter.items[position]
        val mailPreview = item.mailPreview
        mailPreview?.let { EventBus.getDefault().post(MailAccessList(listOf(it))) }
        presenter.adapter.items.removeAt(position)
        presenter.adapter.notifyItemRemoved(position)
        AppMail.metrics.trackEvent(ScreenName.LISTA_DE_EMAILS, "apagar_deslizando")
        showUndoSnackbar(mapOf(position to item), false)
    }

    /**
     * Reinserts each item at its recorded index in list order. Items given in ascending index
     * order therefore land back where they were, and each insertion is reported to the adapter
     * separately.
     */
    override fun onUndoRequested(items: List<UndoSnackbarHelper.UndoItem>, animate: Boolean) {
        AppMail.metrics.trackEvent(ScreenName.LISTA_DE_EMAILS, "desfazer")

        // The cast throws ClassCastException if the list uses any layout manager other than
        // LinearLayoutManager.
        val layoutManager = presenter.recyclerView.layoutManager as LinearLayoutManager
        val firstVisibleIndex = layoutManager.findFirstVisibleItemPosition()
        // Net shift of the scroll target: items restored above the first visible row count -1, the rest +1
        var decrement = 0

        // For example, with the first visible row at 5 and restored indexes 2 and 8, decrement is
        // -1 + 1 = 0.
        items.forEach { item ->
            decrement += if (firstVisibleIndex > item.index) -1 else 1

            val localId = item.localId
            // A restored row keeps its localId when the undo item carries one.
            val itemBox = if (localId != null) {
                ItemBox(item.mailPreview, localId)
            } else {
                ItemBox(item.mailPreview)
            }

            // Rows undone after a selection action come back selected. Rows undone after a swipe
            // or a bus event come back unselected, because those paths pass animate false.
            itemBox.isSelected = animate
            presenter.adapter.items.add(item.index, itemBox)
            presenter.recyclerView.adapter?.notifyItemInserted(item.index)
        }

        if (animate) {
            // Selection mode on, with the restored items as the selected count.
            presenter.adapter.isRefreshing = true
            presenter.adapter.position = items.size

            // listenerRef is a weak reference; if its target is gone, the range and state
            // callbacks are skipped.
            val listener = presenter.adapter.listenerRef.get()
            listener?.onRangeChanged(items.size, presenter.adapter.position)

            val statusListener = presenter.adapter.listenerRef.get()
            statusListener?.onStateChanged(true, false)
        }

        // For example, a last visible row of 12 with decrement 0 scrolls to 12, while a sum below
        // zero, such as -1, is clamped to 0.
        val lastVisibleNext = layoutManager.findLastVisibleItemPosition() + decrement
        val positionToScroll = if (lastVisibleNext < 0) 0 else lastVisibleNext
        layoutManager.apply {
            // This setting stays on the layout manager after the call, so later layouts of the
            // list also fill from the bottom.
            stackFromEnd = true
        }
        presenter.recyclerView.scrollToPosition(positionToScroll)
    }

    /**
     * Appends _todos_selecionados to the event name when everything is selected, so select-all use
     * of an action is counted separately.
     */
    private fun trackMailAction(eventName: String) {
        if (presenter.allSelected) {
            AppMail.metrics.trackEvent(ScreenName.LISTA_DE_EMAILS, eventName + "_todos_selecionados")
        } else {
            AppMail.metrics.trackEvent(ScreenName.LISTA_DE_EMAILS, eventName)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, including each return from the compose, search or move
        // screens.
        AppMail.metrics.trackScreen(ScreenName.LISTA_DE_EMAILS, screenDescription("lista de emails"))
    }

    /**
     * Does nothing when the navigation presenter has no binding, so a click while its view is
     * absent opens no screen.
     */
    private fun openWriteActivity(navigationPresenter: NavigationPresenter) {
        if (!navigationPresenter.isBindingPresent) return
        val intent = Intent(activity, WriteActivity::class.java)
        intent.putExtra("type", WriteActivity.WriteMode.NEW)
        startActivity(intent)
        AppMail.metrics.trackEvent(ScreenName.LISTA_DE_EMAILS, "novo_email")
    }

    companion object {

        /**
         * The only place shown that writes the "folder" argument; a fragment created any other way
         * throws on its first read of folder.
         */
        fun newInstance(folder: Folder): BoxFragment {
            return BoxFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("folder", FolderParcelable(folder))
                }
            }
        }

        /**
         * A static helper, so the click lambda holds the fragment and a weak reference rather than
         * a strong reference to the navigation presenter.
         */
        private fun openWriteFromMenu(navigationPresenterRef: WeakReference<NavigationPresenter>, fragment: BoxFragment, v: View?) {
            navigationPresenterRef.get()?.let { presenter -> fragment.openWriteActivity(presenter) }
        }

        /**
         * The reload button repeats the initial selectAll and refresh without registering the
         * list on the bus again.
         */
        private fun onClearClick(fragment: BoxFragment, v: View?) {
            fragment.presenter.selectAll(false)
            fragment.presenter.refresh()
        }
    }
}
