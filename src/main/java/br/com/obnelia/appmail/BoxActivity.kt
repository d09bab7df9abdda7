/*
 * Hosts the main mail screen. It holds a drawer of folders, the mail list, a pager for reading,
 * and contacts and calendar modes switched through ModeController. It also runs the dialogs that
 * create, rename, delete and empty folders. The activity mostly routes callbacks:
 * NavigationPresenter and the folder requests report to its listener methods, while list and
 * reading logic live in the MailListController reached through mailbox and in MailReadPresenter.
 * currentFolder and folderStack hold the navigation state, and back handling walks folderStack.
 * onCreate runs intents, mode binding, drawer, toolbar presenter and then account loading in that
 * order, and the bus registrations made there are undone in onDestroy.
 */
package br.com.obnelia.appmail

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.model.parcelable.MailPreviewParcelable
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import br.com.obnelia.appmail.requests.retrofit.UOFolderCreateRequest
import br.com.obnelia.appmail.requests.retrofit.UOFolderDeleteRequest
import br.com.obnelia.appmail.requests.retrofit.UOFolderRenameRequest
import br.com.obnelia.appmail.requests.retrofit.data.MailData

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.snackbar.Snackbar

import app.login.AccountManager
import viewmodel.CalendarViewModel
import analytics.ScreenName
import analytics.UserActionType
import analytics.screenDescription
import app.orientation.OrientationPresenter
import app.launcher.DrawerSlideListener
import app.launcher.NavigationDrawerToggle
import app.launcher.PhotoPickerActivity
import br.com.obnelia.mail.uolhost.R
import app.mail.ui2.BottomNavigationHelper
import app.mail.ui2.MailListController
import app.mail.ui2.MailReadPresenter
import app.mail.ui2.NavigationPresenter
import app.mail.ui2.NetworkStatusBanner
import app.mail.ui2.ReadMode
import app.mail.ui2.SendUndoController
import controller.StartupDialog
import app.mail.ui2.ReadingLayoutController
import app.mail.ui2.ToolbarController
import app.binding.ActivityBoxBinding
import app.mail.holder.ElapsedTimestamp
import app.mail.holder.FolderPreviewTarget
import app.mail.holder.MailPreviewList
import app.mail.holder.TimestampBase
import belvilin.BelviLinTheme
import app.logging.AppLogger
import app.auth.login.LoginConfig
import app.cache.OauthTokenRefresher
import app.mail.ui2.RatingAlert
import app.mail.holder.NetworkStatus
import network.NetworkMonitor
import android.content.IntentFilter
import mail.list.MailListListener
import menu.NavigationMenu
import navigation.Mode
import navigation.ModeController
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import app.auth.MailReadingAdapter
import app.auth.MailReadingData
import app.receiver.SessionExpiredReceiver
import app.cache.KeyguardGate
import app.cache.MailReadStore
import app.box.BoxStatusAccess
import app.viewmodel.StyleViewModel
import app.toolbar.ToolbarOrientationController
import app.toolbar.ToolbarView
import analytics2.AnalyticsTracker
import analytics2.ListMailEvent
import app.util.loadNativeAd
import app.util.moveCursorToEnd
import java.lang.ref.WeakReference
import java.util.Stack

class BoxActivity : PhotoPickerActivity(), MailListListener, NavigationPresenter.NavigationListener,
    NavigationDrawerToggle.DrawerCallbacks, MailListController.MailListView, UOFolderCreateRequest.Listener,
    UOFolderRenameRequest.Listener, UOFolderDeleteRequest.Listener, MailReadingAdapter,
    ToolbarController.ToolbarListener, SendUndoController.LifecycleListener, BoxStatusAccess, ToolbarView,
    BottomNavigationHelper.NavigationListener {

    private lateinit var binding: ActivityBoxBinding
    /**
     * The folder whose list is shown. It is null until showFolder or onFolderSelected opens one.
     * Several refresh methods do nothing while it is null.
     */
    private var currentFolder: Folder? = null
    private lateinit var undoSendMailController: SendUndoController
    private var snackbar: Snackbar? = null
    private var alertDialog: AlertDialog? = null
    private var wideLayout = false

    private lateinit var appToolbarController: BottomNavigationHelper
    private lateinit var calendarViewModel: CalendarViewModel

    /**
     * Assigned in onCreate once appBarController and toolbarController exist. refreshToolbarMenu
     * and runWithMailbox need it, so they must not run before that assignment.
     */
    lateinit var toolbarPresenter: ToolbarOrientationController

    private lateinit var networkStatusSnackController: NetworkStatusBanner
    /**
     * Folders to return to on back. onFolderSelected pushes the previous folder, which may be
     * null, and popFolder pops it. showFolder and onNavigationReset clear it, and folderHistory
     * hands out this same instance.
     */
    private val folderStack = Stack<Folder?>()

    private val loginConfig: LoginConfig by inject()

    private val oauthTokenRefresher: OauthTokenRefresher by inject()

    private val ratingAlert by lazy { RatingAlert(this) }

    /** Whether the rating alert is built (its icon loaded), and whether it has shown on this screen. */
    private var ratingReady = false
    private var ratingShown = false

    /**
     * Built on first access; onCreate triggers that by passing it to ToolbarOrientationController.
     */
    val toolbarController by lazy {
        val appBar = binding.includeAppBarBox
        ReadingLayoutController(
            appBar.boxToolbar,
            appBar.readToolbar,
            appBar.toolbarDivider,
            this,
            this,
            binding.drawerLayout
        )
    }

    private val drawerToggle by lazy {
        NavigationDrawerToggle(
            this, binding.drawerLayout, binding.includeAppBarBox.boxToolbar, R.string.abrir_menu, R.string.fechar_menu, this
        )
    }

    /**
     * Registers on its event bus the first time it is accessed, wherever that happens; onDestroy
     * unregisters it. In onCreate the first access is onAccountChanged, unless the protect screen
     * is started instead.
     */
    val navigationPresenter: NavigationPresenter by lazy {
        val presenter = NavigationPresenter(
            binding.navView,
            this,
            get()
        )
        presenter.registerEventBus()
        presenter
    }

    /**
     * Starts with no mails and registers itself on first access; onDestroy unregisters it.
     */
    private val pagerPresenter: MailReadPresenter by lazy {
        MailReadPresenter(
            this, this, binding.includeAppBarBox.includeContentBox.pager, ReadMode.DEFAULT, emptyList()
        ).apply { register() }
    }

    private val modelHolder: ModeController by inject()

    private val appBarController = OrientationPresenter()

    private fun startBackgroundSync() {
        val startupDialog = StartupDialog(this)
        // The startup dialog is shown only when available, and only after its load callback runs.
        if (startupDialog.isAvailable()) {
            startupDialog.load { startupDialog.show(this) }
        }
    }

    private fun showSnackbar(message: String) {
        // Only one snackbar at a time: while one is showing, a new message is dropped rather than
        // queued.
        if (snackbar?.isShown != true) {
            snackbar = Snackbar.make(binding.includeAppBarBox.includeContentBox.frame, message, Snackbar.LENGTH_LONG)
            snackbar?.show()
        }
    }

    private fun closeDrawer() {
        if (binding.drawerLayout.isDrawerOpen(Gravity.START)) {
            binding.drawerLayout.closeDrawer(Gravity.START, true)
        }
    }

    private fun runWithMailbox(action: () -> Unit) {
        // With no active mail list, the action is not run at all. Otherwise it runs through
        // animateStatusBar(false, ...) as the status bar leaves selection mode.
        mailbox?.also {
            toolbarPresenter.animateStatusBar(false, it, this, action)
        }
    }

    /**
     * Shared by create and rename; callers pass their tracking event names and what to do with the
     * typed name. The confirm button starts disabled and is enabled by DialogTextWatcher once the
     * text is not blank.
     */
    private fun showFolderDialog(
        currentLabel: String,
        eventCancelAlert: String,
        eventConfirmAlert: String,
        loadingMessage: String,
        title: String,
        namePrefill: String = "",
        confirmLabel: String,
        onConfirm: (String) -> Unit
    ) {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_create_folder, null)

        alertDialog = AlertDialog.Builder(this).apply {
            setCancelable(false)
            setTitle(title)

            // Only rename passes a prefill. Because the text is set before the watcher is
            // attached, a rename's confirm button also starts disabled until the text is edited.
            if (namePrefill.isNotBlank()) {
                val editText = view.findViewById<EditText>(R.id.edtName)
                editText.setText(namePrefill)
                editText.moveCursorToEnd()
            }

            setView(view)
            setNegativeButton(getString(R.string.cancelar)) { _, _ ->
                AppMail.metrics.trackEvent(ScreenName.PASTAS, eventCancelAlert)
            }

            setPositiveButton(confirmLabel) { dialogInterface, _ ->
                val alertDialog = dialogInterface as? AlertDialog
                // The name is read from the dialog that was clicked rather than the captured view.
                // A blank or missing name does nothing beyond the dialog closing.
                val editText = alertDialog?.findViewById<EditText>(R.id.edtName)
                editText?.clearComposingText()
                val newFolderName = editText?.text?.toString()

                if (!newFolderName.isNullOrBlank()) {
                    hideKeyboard()
                    // Loading shows before the request is enqueued. The error callbacks and
                    // onFoldersUpdated call hideLoadingDialog.
                    showLoading(loadingMessage)
                    onConfirm(newFolderName)
                    AppMail.metrics.trackEvent(ScreenName.PASTAS, eventConfirmAlert)
                }
            }

            // This later call overrides setCancelable(false) above, so the dialog ends up
            // cancelable.
            setCancelable(true)
        }.create()

        // Resizes the window for the keyboard so the buttons stay visible.
        alertDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        view?.findViewById<EditText>(R.id.edtName)?.addTextChangedListener(DialogTextWatcher(alertDialog))

        // If the activity is finishing or destroyed, the dialog is never shown and nothing is
        // tracked.
        if (!isFinishing && !isDestroyed) {
            alertDialog?.show()
            alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)
                ?.setTextColor(getColor2(R.color.colorButtonDialogDisable))

            alertDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)
                ?.setTextColor(getColor2(R.color.colorButtonDialog))

            alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = false

            AppMail.metrics.trackEvent(ScreenName.PASTAS, currentLabel)
        }
    }

    class DialogTextWatcher(dialog: AlertDialog?) : TextWatcher {

        /**
         * Holds the dialog weakly; once it is gone, text changes do nothing.
         */
        private val dialogRef: WeakReference<AlertDialog?> = WeakReference(dialog)

        override fun afterTextChanged(editable: Editable?) {
            // A null editable counts as blank and disables the button. For example, "  " disables
            // it and "A" enables it.
            val enableButton = editable?.toString()?.isNotBlank() ?: false
            val button = dialogRef.get()?.getButton(DialogInterface.BUTTON_POSITIVE)
            button?.let {
                button.isEnabled = enableButton
            }

            val buttonColorResId = if (enableButton) {
                R.color.colorButtonDialog
            } else {
                R.color.colorButtonDialogDisable
            }

            dialogRef.get()?.context?.let { context ->
                val buttonEnabledColor = ContextCompat.getColor(context, buttonColorResId)
                dialogRef.get()?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(buttonEnabledColor)
            }
        }

        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    private fun setAccountFromIntent() {
        // A missing or blank EMAIL extra, or the already current email, leaves the account
        // unchanged.
        val email = intent.getStringExtra("EMAIL") ?: ""
        if (email.isNotBlank() && AccountManager.currentEmail != email) {
            AccountManager.switchAccount(email)
        }
    }

    private fun handleNotificationIntent() {
        if (!isNotificationIntent) {
            return
        }

        setAccountFromIntent()
        // Touches stay blocked until onListReloaded or onFolderLoadError clears this flag, so the
        // user cannot act before the notified folder is handled.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    private fun handleSummaryIntent() {
        if (!isSummaryIntent) {
            return
        }

        setAccountFromIntent()
        // Clears the flag on this intent so later reads of isSummaryIntent return false.
        intent.putExtra("IS_SUMMARY", false)
    }

    private fun onFolderMenuItemClicked(item: MenuItem, folder: Folder): Boolean {
        when (item.itemId) {
            R.id.delete -> {
                // Runs only from the positive button. The request reports to onFolderDeleteSuccess
                // or onFolderDeleteError.
                val confirmDelete = {
                    UOFolderDeleteRequest(account, folder.folderName, this@BoxActivity).enqueue()
                    showLoading(getString(R.string.excluir_pasta_loading))
                    AppMail.metrics.trackEvent(ScreenName.PASTAS, "apagar_pasta_confirmar")
                }

                val message = getString(R.string.excluir_pasta_alert)
                val folderName = getString(R.string.confirmar_exlusao_pasta, folder.displayName())
                val buttonYes = getString(R.string.excluir)
                val buttonNo = getString(R.string.cancelar)

                showAlertDialog(
                    message,
                    folderName,
                    buttonNo,
                    { AppMail.metrics.trackEvent(ScreenName.PASTAS, "apagar_pasta_cancelar") },
                    positiveText = buttonYes,
                    positiveAction = confirmDelete,
                    positiveColor = getColor2(R.color.colorButtonDialogAlert)
                )

                AppMail.metrics.trackEvent(ScreenName.PASTAS, "apagar_pasta")
                return true
            }

            R.id.rename -> {
                val loadingMessage = getString(R.string.renomeando_pasta_loading)
                val title = getString(R.string.renomear_pasta_alert)
                val labelConfirm = getString(R.string.renomear_pasta)
                showFolderDialog(
                    currentLabel = "renomear_pasta",
                    eventCancelAlert = "renomear_pasta_cancelar",
                    eventConfirmAlert = "renomear_pasta_confirmar",
                    loadingMessage = loadingMessage,
                    title = title,
                    namePrefill = folder.displayName(),
                    confirmLabel = labelConfirm,
                    onConfirm = { name ->
                        UOFolderRenameRequest(account, folder.folderName, folder.path + name, this@BoxActivity)
                            .enqueue()
                    }
                )
            }

            else -> {

            }
        }

        // Every item, including unknown ones, reports as handled.
        return true
    }

    /**
     * Read again on each use, so it follows AccountManager account switches.
     */
    private val account: Account get() = AccountManager.account

    /**
     * Null when no box fragment is active or when reaching its presenter throws. Calls through
     * mailbox?. therefore do nothing in contacts or calendar mode.
     */
    private val mailbox: MailListController? get() = try {
        modelHolder.boxFragmentIfActive()?.presenter
    } catch (e: Exception) {
        null
    }

    private val isSummaryIntent: Boolean
        get() = intent.getBooleanExtra("IS_SUMMARY", false)

    private fun handleError(error: Error) {
        // WITHOUT_CONNECTION is ignored here. A missing folder shows a dialog whose button goes
        // back. Any other code shows the generic snackbar.
        when (error.code) {
            "WITHOUT_CONNECTION" -> {
            }
            "FOLDER_DOES_NOT_EXIST" -> {
                val title = getString(R.string.pasta_invalida_titulo)
                val message = getString(R.string.pasta_invalida_mensagem)
                showAlertDialog(title, message, positiveAction = this::onBackPressed)
            }
            else -> {
                val message = getString(R.string.snack_inesperado)
                showSnackbar(message)
            }
        }
    }

    fun refreshFolderState() {
        // The pager is reset only while a folder is open.
        currentFolder?.also {
            pagerPresenter.resetAdapter()
        }
    }

    private fun refreshAppBar() {
        appBarController.update(mailbox, this, binding.includeAppBarBox, currentFolder)
    }

    private fun refreshToolbarMenu() {
        toolbarPresenter.updateToolbarState()
    }

    override fun getMailPreviews(): List<MailReadingData> {
        val fragment = modelHolder.boxFragmentIfActive()
        // Returns an empty list before the fragment's view binding exists.
        if (fragment == null || !fragment.isBindingPresent) {
            AppLogger.warn("getMailsReadingData", "Box fragment view not initialized, returning empty list")
            return emptyList()
        }

        // Indices are adapter positions including other item types. For example, item types
        // [other, MAIL, LOCAL_MAIL] give indices 1 and 2. A mail item without mailPreview throws
        // on the !!.
        return modelHolder.boxFragmentIfActive()
            ?.presenter
            ?.adapter
            ?.items
            ?.withIndex()
            ?.filter { it.value.type == ItemBox.Type.MAIL || it.value.type == ItemBox.Type.LOCAL_MAIL }
            ?.map { MailReadingData(it.index, it.value.mailPreview!!, it.value.localId) }
            ?: emptyList()
    }

    private fun popFolder() {
        // A null entry opens nothing. When the pop empties the stack, the drawer indicator
        // returns. Example: Inbox open, Sub selected pushes Inbox; popping reopens Inbox and
        // restores the root state.
        val previousFolder = folderStack.pop()
        previousFolder?.also(this::openFolder)
        if (folderStack.isEmpty()) resetToRootState()
    }

    private fun showErrorState() {
        binding.includeAppBarBox.includeContentBox.apply {
            lnFolder.visibility = View.VISIBLE
            txtFolderError.visibility = View.VISIBLE
            btnFolderRetry.visibility = View.VISIBLE
            // Shows the retry button with the error text and hides the list area; showProgressBar
            // reverses it.
            boxConstraint.visibility = View.GONE
        }
    }

    private fun postStartupTask(activity: BoxActivity) {
        // Called from a main-looper handler in onCreate; runOnUiThread then runs the task
        // directly.
        activity.runOnUiThread {
            activity.runStartupTask()
        }
    }

    private fun runStartupTask() {
        startBackgroundSync()
    }

    private fun onComposeClick(view: View) {
        // Bound to the folder retry button: shows progress and reloads through onAccountChanged.
        showProgressBar()
        navigationPresenter.onAccountChanged()
    }

    private fun onStarredToggleClick(view: View) {
        // Bound to vwSelectAll: flips the select-all check and passes the new state to
        // toolbarPresenter.
        val isStarredSelected = binding.includeAppBarBox.checkSelectAll.isChecked.not()
        binding.includeAppBarBox.checkSelectAll.isChecked = isStarredSelected
        mailbox?.also {
            toolbarPresenter.setBoxEnabled(it, isStarredSelected)
        }
    }

    private fun openFolder(folder: Folder) {
        // The drawer close is posted, so it runs after this method.
        toggle()

        // Set before onSelectModeEnded and refreshFolderState, which read it for the title and the
        // pager reset.
        currentFolder = folder
        modelHolder.setMode(Mode.BOX, folder)

        AppLogger.debug("FOLDER", "name: ${folder.folderName} type: ${folder.folderType}")

        onSelectModeEnded()

        refreshFolderState()

        toolbarController.showToolbars()

        AppMail.metrics.trackScreen(
            ScreenName.LISTA_DE_EMAILS,
            screenDescription("lista de emails")
        )

        networkStatusSnackController.scheduleCheck()
    }

    override fun onPreviewRead(item: MailPreview) {
        // Uses the folder getter, so starred and unread views are checked as the inbox and never
        // open the draft editor.
        val folder = this.folder
        if (folder != null) {
            if (folder.folderType == Folder.FolderType.DRAFT.value) {
                // Drafts open in WriteActivity by uid. Other folders open in the pager, whose
                // failure callback shows an error dialog.
                val intent = Intent(this, WriteActivity::class.java)
                intent.putExtra("type", WriteActivity.WriteMode.DRAFT)
                intent.putExtra("mail_draft_uid", item.uid)
                intent.putExtra("folder", FolderParcelable(folder))
                startActivity(intent)
            } else {
                pagerPresenter.showMailAt(item.uid) {
                    showAlertDialog(
                        getString(R.string.erro_abrir_email), getString(R.string.erro_abrir_email_descricao),
                        positiveAction = { hideLoading() }
                    )
                }

                refreshAppBar()
                refreshToolbarMenu()

                AppMail.metrics.trackEvent(
                    ScreenName.LISTA_DE_EMAILS,
                    "ler_email_" + currentFolder?.folderType
                )
            }
        } else {
            AppLogger.error("ERROR", "folder is null in list mail")
        }
    }

    override fun onMailUpdated(id: Long, item: Mail) {
        val folderType = currentFolder?.folderType
        // Local drafts open in the editor by local id. Outbox mails get their body from the local
        // send record ("" when none) before opening. Other folder types do nothing.
        if (folderType == Folder.FolderType.DRAFT.value) {
            val intent = Intent(this, WriteActivity::class.java)
            intent.putExtra("type", WriteActivity.WriteMode.DRAFT)
            intent.putExtra("mail_draft_id", id)
            startActivity(intent)

            AppMail.metrics.trackEvent(ScreenName.LISTA_DE_EMAILS, "editar_rascunho")
        } else if (folderType == Folder.FolderType.OUTBOX.value) {
            val draft = AppMail.db.mailSendDao().get(id)
            item.body = draft?.concatenatedBody ?: ""

            if (currentFolder != null) {
                pagerPresenter.showMailAt(item.uid) {
                    showAlertDialog(
                        getString(R.string.erro_abrir_email), getString(R.string.erro_abrir_email_descricao),
                        positiveAction = { hideLoading() }
                    )
                }

                refreshAppBar()
                refreshToolbarMenu()

                AppMail.metrics.trackEvent(
                    ScreenName.LISTA_DE_EMAILS,
                    "ler_email_" + currentFolder?.folderType
                )
            } else {
                AppLogger.error("ERROR", "folder or mail is null in list mail")
            }
        }
    }

    override fun onLoadingChanged(item: Boolean) {
        // The banner is removed either way; true additionally opens the drafts folder.
        mailbox?.removeNewsBanner()

        if (item) {
            AppMail.metrics.trackEvent(ScreenName.LISTA_DE_EMAILS, "nova_funcionalidade_positivo")
            navigationPresenter.openFolder(Folder.folderDraft())
        } else {
            AppMail.metrics.trackEvent(ScreenName.LISTA_DE_EMAILS, "nova_funcionalidade_negativo")
        }
    }

    override fun onFolderSelected(item: Folder) {
        // Pushes the outgoing folder so back can return to it. The non-empty stack then makes
        // onBackNavigation show the up arrow.
        folderStack.add(currentFolder)
        onBackNavigation()
        openFolder(item)
    }

    override fun onBackNavigation() {
        // Shows the up arrow while there is history to go back through, and the drawer indicator
        // otherwise.
        if (!folderStack.isEmpty()) {
            onSelectModeChanged()
        } else {
            resetToRootState()
        }
    }

    override fun onSelectModeChanged() {
        drawerToggle.isDrawerIndicatorEnabled = false
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun resetToRootState() {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        drawerToggle.isDrawerIndicatorEnabled = true
    }

    override fun onMailSelected(item: MenuItem) {
        navigationPresenter.selectItem(NavigationMenu.Section.MAIL)
        // Nothing is restored while no folder has been opened.
        currentFolder?.also {
            modelHolder.setMode(Mode.BOX, it)
            // The calendar left its own title and no subtitle: the folder and account come back
            // as when selection mode ends.
            onSelectModeEnded()
            onToolbarRestored()
        }
    }

    override fun onDataLoaded() {}

    override fun onContactsSelected(item: MenuItem) {
        navigationPresenter.selectItem(NavigationMenu.Section.MAIL)
        modelHolder.setMode(Mode.CONTACT)
        setTitleText(getString(R.string.tab_contatos))
        showAccountSubtitle()
    }

    override fun onAttach(dialog: DialogFragment) {
        dialog.show(supportFragmentManager, "newsletter")
        AppMail.metrics.trackEvent(ScreenName.LISTA_DE_EMAILS, "abrir_story_newsletter", UserActionType.ACAO_USUARIO)
    }

    override fun showFolder(item: Folder) {
        // A top-level open discards history, so back cannot return to folders opened before.
        folderStack.clear()
        appToolbarController.selectItem(R.id.action_mail)

        resetToRootState()
        hideProgressBar()
        openFolder(item)

        AppMail.metrics.trackEvent(ScreenName.PASTAS, "selecionar_pasta_" + item.folderType)
    }

    override fun onRefresh() {
        mailbox?.refresh()
    }

    override fun setItemSelected(position: Int, selected: Boolean) {
        mailbox?.scrollTo(position, selected)
    }

    override fun onPositionChanged(position: Int) {
        mailbox?.removeAd(position)
    }

    override fun clearSelection() {}

    override fun onDrawerClosed() {}

    override fun onSelectModeEnded() {
        currentFolder?.also {
            supportActionBar?.setTitle(it.displayName())
        }
    }

    override fun onSelectModeCancelled() {
        supportActionBar?.setTitle("")
        supportActionBar?.setSubtitle("")
    }

    override fun showAccountSubtitle() {
        supportActionBar?.setSubtitle(account.email)
    }

    override fun setTitleText(text: String) {
        supportActionBar?.setTitle(text)
    }

    override fun setupToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
    }

    override fun showAddAccount() {
        loginConfig.startLogin(this, null, supportFragmentManager)
    }

    override fun onAccountClicked() {
        showPhotoOptions(account.email)
    }

    override fun showCreateFolderDialog() {
        val loadingMessage = getString(R.string.criando_pasta)
        val titleRenameFolder = getString(R.string.criar_pasta)
        val labelRenameFolder = getString(R.string.criar)

        showFolderDialog(
            currentLabel = "criar_pasta",
            eventCancelAlert =  "criar_pasta_cancelar",
            eventConfirmAlert = "criar_pasta_confirmar",
            loadingMessage = loadingMessage,
            title = titleRenameFolder,
            confirmLabel = labelRenameFolder,
            onConfirm = { folderName ->
                UOFolderCreateRequest(account, folderName, this@BoxActivity).enqueue()
            },
        )
    }

    override fun showError(error: Error) {
        handleError(error)
    }

    override fun onFoldersUpdated() {
        hideLoadingDialog()
    }

    override fun onFolderLoadError() {
        resetToRootState()
        setTitleText("Erro")
        modelHolder.detachBoxFragment()
        showErrorState()
        // Also lifts the touch block a notification intent set in handleNotificationIntent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun onFolderDeleteSuccess(folderName: String) {
        // Deleting the open folder first switches to the folder navigationPresenter.getFolder()
        // returns.
        if (folderName == currentFolder?.folderName) navigationPresenter.getFolder()?.also(this::showFolder)
        navigationPresenter.fetchFolders()
    }

    override fun onFolderDeleteError(error: Error) {
        hideLoadingDialog()
        // onFolderCreateError calls hideLoadingDialog again and shows the message for the error
        // code.
        onFolderCreateError(error)
    }

    /**
     * Also follows renames of a parent of the open folder. With "A.B" open and "A" renamed to "C",
     * replaceFirst gives "C.B".
     */
    override fun onFolderRenameSuccess(folderName: String, newFolderName: String) {
        currentFolder?.also {
            var realNewFolderName = newFolderName

            // The "." suffix keeps "AB" from matching a rename of "A".
            if (it.folderName == folderName || it.folderName.startsWith("$folderName.")) {
                if (it.folderName != folderName) {
                    // startsWith guarantees the first occurrence is the leading one.
                    realNewFolderName = it.folderName.replaceFirst(folderName, realNewFolderName)
                }

                navigationPresenter.renameFolder(it.folderName, realNewFolderName)

                // Changes the Folder object held in currentFolder in place.
                it.folderName = realNewFolderName
                setTitleText(it.displayName())
            }
        }

        navigationPresenter.fetchFolders()
    }

    override fun onFolderRenameError(error: Error) {
        hideLoadingDialog()
        onFolderCreateError(error)
    }

    override fun onFolderCreateSuccess() {
        // The loading is hidden later, when onFoldersUpdated runs after the fetch.
        navigationPresenter.fetchFolders()
        showToast("Pasta criada com sucesso.")
    }

    override fun onFolderCreateError(error: Error) {
        hideLoadingDialog()

        val title = getString(R.string.erro_inesperado_titulo)
        when (error.code) {
            "FOLDER_EXISTS" -> {
                val message = getString(R.string.pasta_erro_ja_existe)
                showAlertDialog(title, message)
            }

            "SYSTEM_FOLDER" -> {
                val message = "Nome de pasta reservada para o sistema."
                showAlertDialog(title, message)
            }

            "INVALID_LENGTH" -> {
                val message = "Nome da pasta com mais de 15 caracteres."
                showAlertDialog(title, message)
            }

            "INVALID_NAME" -> {
                val message = "Nome inválido. São permitidos apenas números e letras."
                showAlertDialog(title, message)
            }

            "FOLDER_NOT_EXISTS" -> {
                val message = getString(R.string.pasta_invalida_mensagem)
                showAlertDialog(title, message)
            }
            else -> {
                val unknownTitle = getString(R.string.erro_inesperado_titulo)
                val unknownMessage = getString(R.string.erro_inesperado_mensagem)
                showAlertDialog(unknownTitle, unknownMessage)
            }
        }
    }

    override val isWideLayout: Boolean
        get() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && wideLayout

    override fun onRangeChanged(size: Int, totalEmails: Int) {
        binding.includeAppBarBox.boxToolbar.title = size.toString()
        binding.includeAppBarBox.boxToolbar.subtitle = ""
        // Select-all is checked when every mail is selected. Example: 3 of 3 checks it and 2 of 3
        // does not.
        binding.includeAppBarBox.checkSelectAll.isChecked = size == totalEmails
    }

    override fun onPreviewClicked(mailPreview: MailPreview) {
        val animation: MailData.Action

        // The preview's current starred flag picks the action, and the update is posted on the bus
        // before the fragment applies it.
        if (mailPreview.starred) {
            AppMail.metrics.trackEvent(ScreenName.LISTA_DE_EMAILS, "destacar_estrela")
            animation = MailData.Action.STARRED
        } else {
            AppMail.metrics.trackEvent(ScreenName.LISTA_DE_EMAILS, "nao_destacar_estrela")
            animation = MailData.Action.UNSTARRED
        }

        EventBus.getDefault().post(MailPreviewList(listOf(mailPreview)))

        modelHolder.boxFragmentIfActive()?.applyActionToMail(animation, mailPreview)
    }

    override fun onDrawerOpened() {
        navigationPresenter.onDrawerShown()
        AppMail.metrics.trackScreen(ScreenName.PASTAS, screenDescription("pastas"))
    }

    override fun showFolderMenu(view: View, folder: Folder) {
        val folderPopupMenu = PopupMenu(this, view, Gravity.START)

        folderPopupMenu.menuInflater.inflate(R.menu.folder_options, folderPopupMenu.menu)

        val errorTextColor = getColor2(R.color.design_default_color_error)
        val menuTextSpan = folderPopupMenu.menu.findItem(R.id.delete)
        val spannable = SpannableString(menuTextSpan.title)

        // Tints the whole delete title with the error color.
        spannable.setSpan(ForegroundColorSpan(errorTextColor), 0, spannable.length, 0)
        menuTextSpan.title = spannable
        folderPopupMenu.setOnMenuItemClickListener { item ->
            onFolderMenuItemClicked(item, folder)
        }

        if (!isFinishing && !isDestroyed) {
            folderPopupMenu.show()
            AppMail.metrics.trackEvent(ScreenName.PASTAS, "editar_pasta")
        }
    }

    override fun isInSelectionMode(): Boolean = pagerPresenter.isMailAdapter()

    override fun hideLoading() {
        // Refreshes the pager, app bar and toolbar rather than hiding a dialog.
        refreshFolderState()
        refreshAppBar()
        refreshToolbarMenu()
    }

    override fun onBackStateChanged(loading: Boolean) {
        binding.loadingView.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun onNavigationReset() {
        // Runs on account change. It clears the list, history and pager, detaches the box fragment
        // and shows progress until the new account's folders load.
        showAccountSubtitle()
        mailbox?.clearList()
        folderStack.clear()
        pagerPresenter.resetAdapter()
        refreshToolbarMenu()
        modelHolder.detachBoxFragment()
        showProgressBar()
    }

    override fun openSearch() {
        startActivity(Intent(this, HelpActivity::class.java))
    }

    override fun openHelp() {
        startActivity(Intent(this, AttachmentActivity::class.java))
        AppMail.metrics.trackEvent(ScreenName.PASTAS, "anexos_baixados")
    }

    override fun openProfile() {
        startActivity(Intent(this, FeedbackActivity::class.java))
    }

    override fun showProgressBar() {
        binding.includeAppBarBox.includeContentBox.apply {
            lnFolder.visibility = View.VISIBLE
            txtFolderError.visibility = View.GONE
            btnFolderRetry.visibility = View.GONE
            boxConstraint.visibility = View.VISIBLE
        }
    }

    override fun hideProgressBar() {
        binding.includeAppBarBox.includeContentBox.lnFolder.visibility = View.GONE
    }

    override fun onNavigationClick() {
        // The first matching case wins: end selection, leave the reader in a narrow layout, pop
        // history, then pop the calendar view mode.
        when {
            isSelectionEnabled() -> onStateChanged(false, true)
            pagerPresenter.isMailAdapter() && !isWideLayout -> {
                refreshFolderState()
                refreshAppBar()
                refreshToolbarMenu()
            }
            folderStack.isNotEmpty() -> popFolder()
            modelHolder.calendarFragmentIfActive() != null -> {
                val calendar = modelHolder.calendarFragmentIfActive()!!
                if (calendar.hasMultipleCalendars()) {
                    modelHolder.calendarFragmentIfActive()!!.popViewMode()
                }
            }
        }
    }

    override fun onOptionsItemSelected2(item: MenuItem): Boolean {
        // With an active box, the fragment handles the item first and the pager gets it only if
        // the fragment declines.
        if (mailbox != null && modelHolder.boxFragmentIfActive() != null) {
            if (modelHolder.boxFragmentIfActive()?.handleMenuItem(item, this, toolbarPresenter, this) != true) {
                pagerPresenter.onMenuItemSelected(item)
            }
        } else {
            onOptionsItemSelected(item)
        }

        return true
    }

    override fun onStateChanged(entered: Boolean, drawer: Boolean) {
        when {
            entered && drawer -> AppMail.metrics.trackEvent(ScreenName.LISTA_DE_EMAILS, "modo_selecao_pressionado")
        }

        // Leaving selection mode deselects every mail.
        if (!entered) {
            mailbox?.selectAll(false)
        }

        mailbox?.also {
            toolbarPresenter.animateStatusBar(entered, it, this)
        }
    }

    /**
     * Reads the adapter's isRefreshing; without a mailbox it is false.
     */
    override fun isSelectionEnabled(): Boolean = mailbox?.adapter?.isRefreshing ?: false

    override fun onLoadingStateChanged() {
        mailbox?.retryLoadAll()
    }

    override fun toggle() {
        // Posted to the main looper, so the drawer closes after the current work.
        Handler(Looper.getMainLooper()).post(this@BoxActivity::closeDrawer)
    }

    override fun emptyFolder(item: Folder) {
        showAlertDialog(
            getString(R.string.esvaziar_titulo, item.displayName()),
            getString(R.string.esvaziar_mensagem, item.displayName()), "Cancelar",
            { AppMail.metrics.trackEvent(ScreenName.LISTA_DE_EMAILS, "esvaziar_confirmacao_cancelar") },
            positiveText = "Apagar",
            positiveAction = {
                if (modelHolder.boxFragmentIfActive() != null) {
                    modelHolder.boxFragmentIfActive()?.emptyFolder()
                    mailbox?.markListEmpty()
                    pagerPresenter.resetAdapter()
                }
                AppMail.metrics.trackEvent(ScreenName.LISTA_DE_EMAILS, "esvaziar_confirmacao_ok")
            },
            positiveColor = getColor2(R.color.colorButtonDialogAlert)
        )

        AppMail.metrics.trackEvent(ScreenName.LISTA_DE_EMAILS, "esvaziar_" + item.folderType)
    }

    override fun onPhotoDeleted() {
        navigationPresenter.reloadProfile()
        AppMail.metrics.trackEvent(ScreenName.PASTAS, "excluir_foto")
    }

    override fun onPhotoChanged() {
        navigationPresenter.reloadProfile()
    }

    override fun onPhotoUpdated() {
        navigationPresenter.onFeedbackOpened()
    }

    override fun onCalendarSelected(item: MenuItem) {
        binding.includeAppBarBox.appBarLayout.setExpanded(true)
        navigationPresenter.selectItem(NavigationMenu.Section.CALENDAR)
        modelHolder.setMode(Mode.CALENDAR)
    }

    override fun showScheduleView() {
        modelHolder.calendarFragmentIfActive()?.openCalendarConfig()
    }

    override fun openFeedback() {
        startActivity(Intent(this, PublisherHubActivity::class.java))
    }

    override fun openSettings() {
        startActivity(Intent(this, ConfigActivity::class.java))
    }

    override fun viewModelProvider(): ViewModelProvider = ViewModelProvider(this)

    override fun requestNativeAd(onLoaded: (NativeAd) -> Unit): AdLoader? = loadNativeAd(onLoaded)

    /**
     * The same stack this activity uses, so changes by the caller affect back navigation.
     */
    override fun folderHistory(): Stack<Folder?> = folderStack

    val isNotificationIntent: Boolean get() = intent.getBooleanExtra("IS_NOTIFICATION", false)

    override val selectedFolder: Folder?
        get() = when {
            isNotificationIntent -> intent.getParcelableExtra<FolderParcelable>("FOLDER")?.folder
            else -> null
        }

    /**
     * The folder the reader works on; the inbox while no folder is open.
     */
    override fun getFolder2(): Folder = folder ?: Folder.folderInbox()

    val folder: Folder?
        get() = when {
            // Starred and unread views act on the inbox for reading and drafts.
            currentFolder?.isStarred() == true || currentFolder?.isUnread() == true -> Folder.folderInbox()
            else -> currentFolder
        }

    override fun getSnackbarAnchor(event: TimestampBase): View? {
        val binding = binding.includeAppBarBox.includeContentBox

        // ElapsedTimestamp events always use the list frame. Other events use the reading pane in
        // a wide layout or the frame otherwise, but only while a mail is open; with none, null is
        // returned.
        return when {
            event is ElapsedTimestamp -> {
                binding.frame
            }
            pagerPresenter.currentMail() != null -> {
                when {
                    isWideLayout -> binding.readConstraint
                    else -> binding.frame
                }
            }
            else -> null
        }
    }

    override fun onListReloaded(folder: Folder) {
        if (!isNotificationIntent) return

        val folderParcelable = intent.getParcelableExtra<FolderParcelable>("FOLDER")
        val selectedFolder = folderParcelable?.folder
        val mailPreview: MailPreviewParcelable? = intent.getParcelableExtra("MAIL_PREVIEW")

        // Opens the notified mail only when the reloaded folder is the notified one.
        if (mailPreview != null && folder.folderName == selectedFolder?.folderName) {
            Intent(this, ReadActivity::class.java).also {
                it.putExtra("mail_preview", mailPreview)
                it.putExtra("array_mail_preview", arrayOf<Parcelable>(mailPreview))
                it.putExtra("folder", folderParcelable)
                it.putExtra("mode", ReadMode.DEFAULT)
                startActivity(it)
            }

            AppMail.metrics.trackEvent(ScreenName.NONE, "abrir_notificacao", UserActionType.ACAO_USUARIO)
        }

        // Cleared in every case so later reloads do not reopen the mail, and touches are allowed
        // again.
        setNotificationFlag(false)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    fun setNotificationFlag(isNotification:Boolean) {
        intent.putExtra("IS_NOTIFICATION", isNotification)
    }

    override fun onResume() {
        super.onResume()

        modelHolder.contactsFragmentIfActive()?.refreshOnResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK results are handled. A cancelled protect screen leaves the account not
        // loaded here.
        if (resultCode == RESULT_OK) when (requestCode) {
            MoveActivity.firstRequestCode -> {
                val folder = data?.getParcelableExtra<FolderParcelable>("folder_to")?.folder ?: return

                // The move runs after the selection toolbar animates away, and only while a
                // mailbox exists.
                runWithMailbox {
                    modelHolder.boxFragmentIfActive()?.moveFolderMails(folder)
                    mailbox?.removeSelectedItems()
                }
            }

            MoveActivity.secondRequestCode -> {
                val folder = data?.getParcelableExtra<FolderParcelable>("folder_to")?.folder ?: return
                // With no mail open, it returns without posting or refreshing.
                val mailPreview = pagerPresenter.currentMail()?.mailPreview ?: return

                EventBus.getDefault().post(FolderPreviewTarget(folder, mailPreview))

                hideLoading()
            }

            ProtectActivity.requestCode() -> {
                navigationPresenter.onAccountChanged()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        modelHolder.boxFragmentIfActive()?.also {
            refreshAppBar()
            refreshToolbarMenu()
        }
    }

    override fun onBackPressed() {
        when {
            binding.drawerLayout.isDrawerOpen(Gravity.START) -> binding.drawerLayout.closeDrawer(Gravity.START, true)
            isSelectionEnabled() -> onStateChanged(false, true)
            pagerPresenter.isMailAdapter() && !isWideLayout -> {
                refreshFolderState()
                onBackNavigation()
                refreshAppBar()
                refreshToolbarMenu()
            }
            folderStack.isNotEmpty() -> popFolder()
            // With no history, back first returns to the folder navigationPresenter.getFolder()
            // gives, and leaves only from that folder.
            navigationPresenter.getFolder()?.folderName != currentFolder?.folderName -> {
                val item = navigationPresenter.getFolder() ?: return
                navigationPresenter.openFolder(item)
            }
            modelHolder.calendarFragmentIfActive() != null -> {
                when {
                    modelHolder.calendarFragmentIfActive()?.hasMultipleCalendars() == true -> {
                        modelHolder.calendarFragmentIfActive()?.popViewMode()
                    }
                    else -> super.onBackPressed()
                }
            }
            else -> super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBoxBinding.inflate(layoutInflater)

        setContentView(binding.root)

        setupToolbar(binding.includeAppBarBox.boxToolbar)
        // Both run before onAccountChanged below, so an account switch from the intent takes
        // effect before loading.
        handleSummaryIntent()
        handleNotificationIntent()

        modelHolder.bind(this, binding.includeAppBarBox)

        binding.drawerLayout.addDrawerListener(drawerToggle)
        binding.drawerLayout.addDrawerListener(DrawerSlideListener(binding.boxDrawer))

        drawerToggle.syncState()

        // The startup dialog is checked one second after creation.
        Handler(Looper.getMainLooper()).postDelayed({ postStartupTask(this) }, 1000)
        MailReadStore.instance.clearPreviousMails()
        AnalyticsTracker.instance.trackEvent(ListMailEvent())

        // Must come before refreshToolbarMenu and anything that uses toolbarPresenter.
        toolbarPresenter = ToolbarOrientationController(appBarController, toolbarController, binding, this, this)

        refreshAppBar()
        refreshToolbarMenu()
        showAccountSubtitle()
        showProgressBar()

        binding.includeAppBarBox.includeContentBox.btnFolderRetry.setOnClickListener(::onComposeClick)
        binding.includeAppBarBox.vwSelectAll.setOnClickListener(::onStarredToggleClick)

        // A protected notification open waits for ProtectActivity; onActivityResult then loads the
        // account.
        if (isNotificationIntent && KeyguardGate.instance.shouldProtect(this)) {
            startActivityForResult(Intent(this, ProtectActivity::class.java), ProtectActivity.requestCode())
        } else navigationPresenter.onAccountChanged()

        oauthTokenRefresher.refreshExpiredTokens()
        // Called now with the current connectivity, again after the rating alert is built, and on
        // every NetworkStatus event.
        onNetworkChanged(get<NetworkMonitor>().isConnected())
        if (ratingAlert.isEligible()) ratingAlert.buildAlert { ready ->
            ratingReady = ready
            onNetworkChanged(get<NetworkMonitor>().isConnected())
        }
        // Needed for onNetworkStatus; onDestroy unregisters it.
        EventBus.getDefault().register(this)

        AppLogger.info(
            "BoxActivity::onCreate",
            "oauthManager.usingOauth=${loginConfig.isOAuthEnabled}\noauthManager.loginVersion=${loginConfig.loginVersion.name}"
        )

        val banner = NetworkStatusBanner(binding.root, get(), get())
        banner.registerBus()
        networkStatusSnackController = banner

        undoSendMailController = SendUndoController(
            this, get(),
            networkStatusSnackController
        )

        // Registered before SENT_ID is posted below. Posting happens only for a non-negative id on
        // a fresh creation, so a recreate with a saved state does not post again.
        undoSendMailController.registerBus()
        // a send from the compose screen that opened this inbox waits for the undo snackbar shown here
        intent.getLongExtra("SENT_ID", -1L).takeIf { it >= 0 && savedInstanceState == null }
            ?.let { EventBus.getDefault().post(ElapsedTimestamp(it)) }
        networkStatusSnackController.scheduleCheck()

        appToolbarController = BottomNavigationHelper(binding.cellNavigationBar, this)

        calendarViewModel = viewModelProvider().get(CalendarViewModel::class.java)

        // More than one calendar shows the up arrow and one or none the drawer indicator; a null
        // count throws on the !!.
        calendarViewModel.calendarCount.observe(this) { count ->
            when {
                count!! > 1 -> onSelectModeChanged()
                else -> onBackNavigation()
            }
        }

        ViewModelProvider(this).get(StyleViewModel::class.java).style =
            BelviLinTheme(
                indicatorEnabledColor = R.color.colorIndicatorEnabled,
                indicatorDisabledColor = R.color.colorIndicatorDisabled,
                indicatorCorner = resources.getDimension(R.dimen.indicator_corner),
                gapSize = resources.getDimension(R.dimen.indicator_gap),
                height = resources.getDimension(R.dimen.indicator_height).toInt(),
            )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Contacts and calendar build their own menus; in mail mode the toolbars are hidden and
        // refreshed instead.
        when {
            modelHolder.contactsFragmentIfActive() != null -> modelHolder.contactsFragmentIfActive()?.onCreateOptionsMenu(menu, menuInflater)
            modelHolder.calendarFragmentIfActive() != null -> modelHolder.calendarFragmentIfActive()?.createOptionsMenu(menu, menuInflater)
            else -> {
                toolbarController.hideToolbars()
                refreshToolbarMenu()
            }
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // In contacts or calendar mode the fragment handles every item and true is returned.
            // Only in mail mode does home act as back, with other items going to super.
            modelHolder.contactsFragmentIfActive() != null -> modelHolder.contactsFragmentIfActive()?.onOptionsItemSelected(item)
            modelHolder.calendarFragmentIfActive() != null -> modelHolder.calendarFragmentIfActive()?.onMenuItemClicked(item)
            else -> when (item.itemId) {
                android.R.id.home -> onBackPressed()
                else              -> return super.onOptionsItemSelected(item)
            }
        }

        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        pagerPresenter.unregister()
        undoSendMailController.unregisterBus()
        networkStatusSnackController.unregisterBus()
        AppLogger.info("BOX_ACTIVITY", "onDestroy")
        // After unregistering the app receivers, a SessionExpiredReceiver is registered for the
        // INVALID_SESSION action.
        AppMail.unregisterReceivers()
        AppMail.getLocalBroadcastManager().registerReceiver(
            SessionExpiredReceiver(), IntentFilter("br.com.obnelia.mail.uolhost.INVALID_SESSION")
        )
        navigationPresenter.unregisterEventBus()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkStatus(status: NetworkStatus) = onNetworkChanged(status.available)

    /**
     * The rating alert is shown once built, only while connected, when ratingAlert allows it, and while the
     * activity is neither finishing nor destroyed. Every other case, including a disconnect, only
     * bumps the session counter. Once shown it is left to its buttons: their choice (a counter
     * reset by "later", or rated) is not overwritten nor the alert shown again on a later change.
     */
    private fun onNetworkChanged(connected: Boolean) {
        when {
            ratingShown -> Unit
            connected && ratingReady && ratingAlert.shouldShow() && !isFinishing && !isDestroyed -> {
                ratingAlert.show()
                ratingShown = true
            }
            else -> ratingAlert.incrementSessionCounter()
        }
    }

    /**
     * The "empty folder" row of the list asks to empty the folder it shows.
     */
    override fun onFolderOpened(folder: Folder) = emptyFolder(folder)

    override fun onLoadFromCache() {
        hideProgressBar()
    }

    override fun notifyDataChanged() {
        mailbox?.adapter?.notifyDataSetChanged()
        refreshAppBar()
    }

    override fun onSelectModeStarted() {
        onSelectModeChanged()
    }

    override fun onToolbarRestored() {
        onBackNavigation()
        showAccountSubtitle()
    }

    /**
     * Zero while no mailbox is active, so the selection checks below report false.
     */
    private val selectedCount: Int get() = mailbox?.selectedItems?.size ?: 0

    override fun canPerformAction(): Boolean = selectedCount > 0

    override fun resolveColor(id: Int): Int = getColor2(id)

    override fun setSelectionMode(entered: Boolean, tracked: Boolean) = onStateChanged(entered, tracked)

    override fun hasSelection(): Boolean = selectedCount > 0

    override fun isSelecting(): Boolean = isSelectionEnabled()

    override fun isQueryMode(): Boolean = pagerPresenter.isMailAdapter()

    override fun totalSelected(): Int = selectedCount
}
