/*
 * Shows and edits the settings of one account that is passed in the launching intent, as a list of
 * rows for the account header, an optional quota, notifications, signature and logout. The rows
 * live in accountItems, which the adapter shares, so each change edits that list and then notifies
 * the adapter at the affected position. Row actions arrive through
 * AccountListAdapter.AccountActionListener, and the sender-name request replies through
 * UOMailSenderNameRequest.Listener. Other screens learn of changes through EventBus posts. The
 * activity registers on EventBus in onCreate and unregisters in onDestroy, and gets signature
 * updates in between.
 */
package br.com.obnelia.appmail

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.WindowManager
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.ScreenName
import analytics.screenDescription
import app.cache.PushTokenManager
import app.launcher.CalendarPermission
import app.launcher.hasPermissions
import app.launcher.PhotoPickerActivity
import app.login.AccountManager
import app.mail.holder.AccountChangedEvent
import app.mail.holder.AccountRemoved
import app.mail.holder.EmailHolder
import app.mail.holder.EmailNamePair
import events.SignatureUpdatedEvent
import app.mail.list.AccountListAdapter
import app.util.moveCursorToEnd
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.recyclerview.ItemAccountConfig
import br.com.obnelia.appmail.requests.retrofit.UOMailSenderNameRequest
import cache.CacheKey
import app.binding.AccountConfigBinding
import br.com.obnelia.mail.uolhost.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccountConfigActivity : PhotoPickerActivity(),
    AccountListAdapter.AccountActionListener, UOMailSenderNameRequest.Listener {

    private lateinit var binding: AccountConfigBinding
    /**
     * Set from the intent in onCreate. Reading it earlier throws, because it is lateinit.
     */
    lateinit var account: Account
    private var nameDialog: AlertDialog? = null
    /**
     * One-shot flag from the intent. onStart consumes it so that the signature screen opens only
     * once.
     */
    private var openSignature: Boolean = false

    /**
     * Registered as a field initializer so that registration happens before the activity starts,
     * as the activity result API requires.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onNotificationPermissionResult(granted)
        }

    private fun onNotificationPermissionResult(granted: Boolean) {}

    /**
     * The adapter keeps this list as is, so rows are changed here.
     */
    private val accountItems = ArrayList<ItemAccountConfig>()

    /**
     * Built over the same list instance, so rows added to accountItems later show up once the
     * adapter is notified.
     */
    val adapter = AccountListAdapter(accountItems,
        this)

    /**
     * Rebuilds the fixed rows first: 0 account, 1 divisor, 2 notification, 3 signature, 4 divisor,
     * 5 logout, 6 divisor. The quota rows may be spliced in later, when the cached user info
     * arrives.
     */
    private fun loadItems() {
        with(accountItems) {
            clear()
            add(ItemAccountConfig(account, ItemAccountConfig.Type.ACCOUNT))
            add(ItemAccountConfig(ItemAccountConfig.Type.DIVISOR))
            // The toggle state is read from AccountManager by email, not taken from the account
            // object.
            add(ItemAccountConfig(account, ItemAccountConfig.Type.NOTIFICATION).apply {
                notificationEnabled = account?.let {
                    AccountManager.getNotificationEnabled(it.email)
                } ?: false
            })
            add(ItemAccountConfig(account, ItemAccountConfig.Type.SIGNATURE))
            add(ItemAccountConfig(ItemAccountConfig.Type.DIVISOR))
            add(ItemAccountConfig(ItemAccountConfig.Type.LOGOUT))
            add(ItemAccountConfig(ItemAccountConfig.Type.DIVISOR))
        }
        binding.includeContentAccountConfig.rcAccountConfig.apply {
            layoutManager = LinearLayoutManager(this@AccountConfigActivity)
            adapter = this@AccountConfigActivity.adapter
        }
        // Reads the cached user info by a key built from the email. With no cached info, or a
        // total quota of zero or less, no quota row is shown.
        AppMail.cacheDisk.getAsync(
            CacheKey.USER_INFO.buildKey(account.email),
            UserInfo::class.java
        ) { userInfo ->
            // Quota row and its divisor go right below the account row
            if (userInfo != null && userInfo.quotaTotal > 0) {
                // Inserting at 2 and 3 moves the notification row from index 2 to 4. A range of
                // (2, 2) tells the adapter about exactly these two new rows.
                accountItems.add(2,
                    ItemAccountConfig(userInfo.quotaUsed, userInfo.quotaTotal, userInfo.quotaIsEnding))
                accountItems.add(3, ItemAccountConfig(ItemAccountConfig.Type.DIVISOR))
                adapter.notifyItemRangeInserted(2, 2)
            }
        }
    }

    /**
     * Row 0 is the account header that shows the photo. The EmailHolder post lets other screens
     * refresh this account's photo too.
     */
    override fun onPhotoDeleted() {
        adapter.notifyItemChanged(0)
        EventBus.getDefault().post(EmailHolder(account.email))
        AppMail.metrics.trackEvent(ScreenName.CONFIGURACAO_CONTA, "excluir_foto")
    }

    /**
     * The push token is subscribed or unsubscribed at once, whatever the outcome of the permission
     * prompt.
     */
    override fun onNotificationToggled(enabled: Boolean) {
        if (enabled) {
            PushTokenManager.instance.subscribePushToken(account.email)
            CalendarPermission.POST_NOTIFICATION.let { perm ->
                if (perm.permissions.isNotEmpty() && !hasPermissions(perm)) {
                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
            AppMail.metrics.trackEvent(ScreenName.CONFIGURACAO_CONTA, "ativar_notificacoes")
        } else {
            PushTokenManager.instance.unsubscribePushToken(account.email)
            AppMail.metrics.trackEvent(ScreenName.CONFIGURACAO_CONTA, "desativar_notificacoes")
        }
    }

    override fun onSignatureSelected() {
        val intent = Intent(this, SignatureActivity::class.java)
        // The account travels as a serializable extra under the same "account" key that onCreate
        // reads.
        intent.putExtra("account", account)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before loadItems, which attaches the adapter to its RecyclerView.
        binding = AccountConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The cast throws if the intent has no "account" extra, and loadItems on the next line
        // needs the account.
        account = intent.getSerializableExtra("account") as Account
        loadItems()
        openSignature = intent.getBooleanExtra("open_signature", false)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate so that the bus does not keep a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Closes the loading dialog opened in onAvatarEdit, then maps the error code to a message. Any
     * code other than the two named ones gets the generic unexpected-error alert.
     */
    override fun onMailSenderNameError(error: Error) {
        hideLoadingDialog()
        if (error.code == "INVALID_SENDER") {
            showAlertDialog(this.getString(R.string.invalid_character_title),
                this.getString(R.string.invalid_character))
        } else if (error.code == "WITHOUT_CONNECTION") {
            showAlertDialog(this.getString(R.string.sem_conexao_titulo),
                this.getString(R.string.sem_conexao_mensagem))
        } else {
            showAlertDialog(this.getString(R.string.erro_inesperado_titulo),
                this.getString(R.string.erro_inesperado_mensagem))
        }
    }

    /**
     * Saves the new name in AccountManager and on the in-memory account, updates the account
     * header row and redraws only that row. EmailNamePair tells other screens about the new name.
     */
    override fun onMailSenderNameSuccess(displayName: String) {
        hideLoadingDialog()
        AccountManager.setName(account.email, displayName)
        account.displayName = displayName
        adapter.accounts.find { it.type == ItemAccountConfig.Type.ACCOUNT }?.account?.displayName = displayName
        // The takeIf check skips the redraw when no account row is in the list, because
        // indexOfFirst returns -1 then.
        adapter.accounts.indexOfFirst { it.type == ItemAccountConfig.Type.ACCOUNT }.takeIf { it >= 0 }?.let {
            adapter.notifyItemChanged(it)
        }
        EventBus.getDefault().post(EmailNamePair(account.email, displayName))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        AppMail.metrics.trackScreen(ScreenName.CONFIGURACAO_CONTA,
            screenDescription("configuracao conta"))
    }

    companion object

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the adapter is touched only from that
     * thread. The signature row is redrawn wherever it sits, with or without the quota rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onSignatureUpdate(event: SignatureUpdatedEvent) {
        adapter.accounts.indexOfFirst { it.type == ItemAccountConfig.Type.SIGNATURE }.takeIf { it >= 0 }?.let {
            adapter.notifyItemChanged(it)
        }
    }

    override fun onStart() {
        super.onStart()
        // The flag is cleared after launching, so coming back from the signature screen does not
        // open it again.
        if (openSignature) {
            onSignatureSelected()
            openSignature = false
        }
    }

    /**
     * Opens the photo options for this account's email.
     */
    override fun onNameEdit() {
        showPhotoOptions(account.email)
    }

    override fun onLogout() {
        // A confirmation dialog comes first. The metric below is tracked when the dialog is shown,
        // not when the user confirms.
        showAlertDialog(
            getString(R.string.titulo_sair_contas),
            getString(R.string.mensagem_sair_contas),
            getString(R.string.cancelar),
            positiveText = getString(R.string.sair),
            positiveAction = {
                AccountManager.let { manager ->
                    val currentEmail = manager.currentEmail
                    // The current email is captured before removal so the code can tell afterwards
                    // whether the active account changed.
                    manager.removeAccount(account.email)
                    if (manager.hasAccounts) {
                        // When the removed account was the active one, the current email changes
                        // and AccountChangedEvent is posted. Otherwise AccountRemoved is posted.
                        if (currentEmail != manager.currentEmail) {
                            EventBus.getDefault().post(AccountChangedEvent())
                        } else {
                            EventBus.getDefault().post(AccountRemoved())
                        }
                        finish()
                    } else {
                        // With no accounts left, the session is ended through a broadcast, and
                        // this activity is not finished here.
                        AppMail.run {
                            unregisterReceivers()
                            sendInvalidSessionBroadcast()
                        }
                    }
                }
            },
            positiveColor = getColor2(R.color.colorButtonDialogAlert))
        AppMail.metrics.trackEvent(ScreenName.CONFIGURACAO_CONTA, "sair_conta")
    }

    /**
     * Opens a dialog to edit the display name, prefilled with the current name. Confirming sends a
     * UOMailSenderNameRequest and shows a loading dialog. The reply comes back through
     * onMailSenderNameSuccess or onMailSenderNameError, and both of them close the loading dialog.
     */
    override fun onAvatarEdit() {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setTitle(getString(R.string.nome))
        val view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_name, null)
        view.findViewById<EditText>(R.id.edtName).let {
            it.setText(account.displayName)
            it.moveCursorToEnd()
        }
        builder.setView(view)
        builder.setNegativeButton(getString(R.string.cancelar)) { _, _ ->
            AppMail.metrics.trackEvent(ScreenName.CONFIGURACAO_CONTA, "alterar_nome_cancelar")
        }
        builder.setPositiveButton(getString(R.string.ok)) { dialogInterface, _ ->
            AppMail.metrics.trackEvent(ScreenName.CONFIGURACAO_CONTA, "alterar_nome_confirmar")
            (dialogInterface as? AlertDialog)?.findViewById<EditText>(R.id.edtName)?.apply {
                // Clears any pending keyboard composition before the text is read.
                clearComposingText()
                UOMailSenderNameRequest(account.email, text.toString(), this@AccountConfigActivity).enqueue()
                showLoading(getString(R.string.salvando))
            }
        }
        nameDialog = builder.create().apply {
            // The dialog resizes when the soft keyboard opens, so the field and buttons stay
            // visible.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        // A dialog is not shown on an activity that is finishing or destroyed, because its window
        // is no longer valid.
        if (!isFinishing && !isDestroyed) {
            nameDialog?.show()
            // Colors are set after show(), because AlertDialog creates its buttons only when it is
            // shown.
            nameDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.apply {
                setTextColor(getColor2(R.color.colorButtonDialog))
            }
            nameDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.apply {
                setTextColor(getColor2(R.color.colorButtonDialog))
            }
            AppMail.metrics.trackEvent(ScreenName.CONFIGURACAO_CONTA, "alterar_nome")
        }
    }

    override fun onPhotoUpdated() {
        // Redraws the account header row and notifies other screens, like onPhotoDeleted but
        // without a metric.
        adapter.notifyItemChanged(0)
        EventBus.getDefault().post(EmailHolder(account.email))
    }
}
