/*
 * Composes and sends an email. onCreate fills recipients, subject, body and attachments from the
 * launching intent (mailto link, single share or multi-share), then builds a WriteMailController.
 * It builds the controller at once, or only after DraftSyncer finishes when a remote draft uid and
 * folder are given. The controller reports back through the Listener callbacks, and
 * AttachmentUtils.CopyFilesTask reports copied files through CopyListener. Leaving goes through
 * saveDraftAndExit, which compares the mail with the lastMailHtml snapshot, while sending runs
 * recipient, attachment and quota checks before sendToOutbox. Both paths end in returnToBox, and
 * the canSend and sending flags gate the send menu item.
 */
package br.com.obnelia.appmail

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import app.attachment.AttachmentUtils
import attachment.DraftSyncer
import app.attachment.InlineImageParser
import app.binding.ActivityWriteBinding
import app.cache.ContactSyncManager
import app.launcher.BaseMailActivity
import app.launcher.AttachmentManager
import app.launcher.CalendarPermission
import app.launcher.hasPermissions
import app.launcher.isGranted
import app.launcher.requestPermissions
import app.launcher.shouldShowRationale
import app.launcher.PhotoException
import app.launcher.PhotoStorageException
import app.login.AccountManager
import app.mail.ui2.WriteMailController
import app.mailerror.ErrorNotificationHelper
import app.preferences.PreferenceKey
import app.preferences.getPreferenceStringSetWithDefaults
import analytics.ScreenName
import app.logging.AppLogger
import br.com.obnelia.appmail.database.MailDraft
import br.com.obnelia.appmail.database.MailSend
import br.com.obnelia.appmail.database.Reference
import br.com.obnelia.appmail.database.SendType
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.access.MailAccessImpl
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.worker.SaveDraftWorker
import br.com.obnelia.mail.uolhost.R
import cache.CacheKey
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.io.FileNotFoundException
import app.mail.send.SendMailManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.get
import app.mail.holder.ElapsedTimestamp
import app.mail.holder.PreviewTimePair
import app.mail.holder.PreviewTimeRange
import app.mail.holder.PreviewTimestamp
import app.mail.holder.DurationHolder
import app.mail.holder.ScheduledTimestamp
import app.mail.holder.TimedMailPreview
import app.util.addKeyboardHeightListener
import app.util.isEmail

class WriteActivity : BaseMailActivity(), AttachmentUtils.CopyFilesTask.CopyListener, WriteMailController.Listener {

    /**
     * Null when the "person" extra is missing or not a Person; otherwise onCreate adds it as the
     * first recipient, ahead of any mailto addresses.
     */
    private val person: Person? by lazy { intent.getSerializableExtra("person") as? Person }
    /**
     * Together with folder, this selects readMail. In returnToBox it alone decides between posting
     * ScheduledTimestamp and ElapsedTimestamp.
     */
    private val replyUid: Int? by lazy { intent.getSerializableExtra("mail_reply_uid") as? Int }
    /**
     * The -1 default stands for "absent", and takeIf maps any negative value to null, so a uid of
     * 0 stays valid.
     */
    private val draftUid: Int? by lazy { intent.getIntExtra("mail_draft_uid", -1).takeIf { it >= 0 } }
    private val folder: Folder? by lazy { (intent.getParcelableExtra("folder") as FolderParcelable?)?.folder }

    private val fileLoader by lazy { AttachmentUtils() }
    /**
     * Resolved from Koin on first use; outbox.send starts delivery and outbox.commitSend forces it
     * when no screen takes the undo event.
     */
    private val outbox: SendMailManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<SendMailManager>()
    }
    /**
     * draftUid!! throws on first read when there is no draft uid, so this may only be read once
     * draftUid is known to be non-null.
     */
    private val mailAccess: MailAccess by lazy {
        MailAccessImpl(draftUid!!, Person(AccountManager.currentEmail))
    }

    /**
     * Read from the "type" extra. The numeric value is what buildReference compares, and each mode
     * picks a metrics event name and a reference type.
     */
    enum class WriteMode(private val value: Int) {
        FORWARD(1),
        REPLY(2),
        REPLY_ALL(3),
        NEW(4),
        DRAFT(5);

        fun getValue(): Int = value

        /**
         * REPLY and REPLY_ALL share one event name; NEW falls through to the else branch.
         */
        fun getSaveEventName(): String {
            return when (this) {
                DRAFT -> "email_rascunho_salvar"
                FORWARD -> "email_encaminhado_salvar"
                REPLY,
                REPLY_ALL -> "email_respondido_salvar"
                else -> "email_novo_salvar"
            }
        }

        /**
         * Only forward and reply modes map to a SendType; NEW and DRAFT give null, which stops
         * buildReference from making a reference for a new mail.
         */
        fun getSendTypeValue(): String? {
            return when (this) {
                FORWARD -> SendType.FORWARD.value
                REPLY, REPLY_ALL -> SendType.REPLY.value
                else -> null
            }
        }
    }

    /**
     * Recomputed on every read. DRAFT reuses the stored draft's reference, which is null without
     * draftId. Other modes need a send type, folder and readMail; for example, REPLY with readMail
     * uid 42 gives Reference(folder owner email, folder name, 42, SendType.REPLY.value).
     */
    private val buildReference: Reference?
        get() = when (writeMode.getValue()) {
            WriteMode.DRAFT.getValue() -> draft?.reference
            else -> writeMode.getSendTypeValue()?.takeIf { folder != null && readMail != null }?.let {
                Reference(folder!!.userEmail(), folder!!.folderName, readMail!!.uid, it)
            }
        }

    /**
     * Evaluated on first access, which is the createEditor call. It looks the answered mail up in
     * the local read-mail table.
     */
    private val readMail: Mail? by lazy {
        val userEmail = AccountManager.currentEmail
        val folderName = folder?.folderName
        val readMailUid = replyUid

        // A blank current email or a missing folder or reply uid skips the database lookup
        // entirely.
        if (userEmail.isBlank() || folderName == null || readMailUid == null) return@lazy null

        AppMail.db.mailReadDao()
            .get(userEmail, folderName, readMailUid)?.mail
    }

    /**
     * The local row id of a saved draft, kept apart from draftUid, which is the remote uid; the
     * save and send paths carry it so updates hit the same row.
     */
    private val draftId: Long? by lazy { intent.getSerializableExtra("mail_draft_id") as? Long }

    /**
     * Null when there is no draftId or when the DAO finds no row for it.
     */
    private val draft: MailDraft? by lazy {
        draftId?.let { rowId ->
            AppMail.db.mailDraftDao().get(rowId)
        }
    }

    private val attachmentFactory: AttachmentManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<AttachmentManager>()
    }

    private lateinit var binding: ActivityWriteBinding
    /**
     * The mail serialised when the editor first gains focus. saveDraftAndExit leaves without
     * asking when the current text still equals it.
     */
    private var lastMailHtml: String = ""
    private var editor: WriteMailController? = null
    private var snackbar: Snackbar? = null
    /**
     * The attachments the mail held at that snapshot. The discard path keeps files whose path
     * appears here.
     */
    private val attachments = ArrayList<Attachment>()
    private val disposables = CompositeDisposable()

    /**
     * Set while a send is in progress, so a second tap on send returns early.
     */
    private var sending = false
    /**
     * Stays false until an editor exists; onPrepareOptionsMenu hides the send item until then.
     */
    private var canSend = false
    private var prefilled = false
    /**
     * Set in openFilePicker once the picker starts, and cleared in onActivityResult only for an OK
     * result.
     */
    var pendingFilePick = false
        private set

    private var writeMode: WriteMode = WriteMode.NEW

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        binding = ActivityWriteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.apply {
            title = getString(R.string.escrever)
            setSupportActionBar(this)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        // A missing or wrongly typed "type" extra means NEW.
        writeMode = (intent.getSerializableExtra("type") as? WriteMode) ?: WriteMode.NEW

        val recipients = ArrayList<Person>()
        val copyRecipients = ArrayList<Person>()
        val blindCopyRecipients = ArrayList<Person>()
        val attachmentsList = ArrayList<Attachment>()
        var subject: String
        var body = ""

        person?.let { recipients.add(it) }

        when {
            // VIEW and SENDTO intents carry a mailto URI in their data. Data that is not a mailto
            // leaves the subject empty and the body "".
            intent.action == Intent.ACTION_SENDTO || intent.action == Intent.ACTION_VIEW -> {
                val mailto = intent.dataString ?: ""

                if (MailTo.isMailTo(mailto)) {
                    val mt = MailTo.parse(mailto)

                    mt.to?.takeIf { it.isNotEmpty() }?.let { it ->
                        for (dest in it.split(",").map { tos -> tos.trim() }) {
                            if (dest.isNotEmpty() && dest.isEmail())
                                recipients.add(Person(dest))
                        }
                    }

                    mt.cc?.takeIf { it.isNotEmpty() }?.let {
                        for (dest in it.split(",").map { tos -> tos.trim() }) {
                            if (dest.isNotEmpty() && dest.isEmail())
                                copyRecipients.add(Person(dest))
                        }
                    }

                    // MailTo keeps bcc only in its headers map, under the "bcc" key, and the same
                    // filtering applies.
                    if (mt.headers.containsKey("bcc")) {
                        mt.headers["bcc"]?.split(",")?.map { it.trim() }?.let {
                            for (dest in it) {
                                if (dest.isNotBlank() && dest.isEmail())
                                    blindCopyRecipients.add(Person(dest))
                            }
                        }
                    }

                    // HTML extra wins; plain text gets its line breaks converted
                    val bodyFromExtra =
                        intent.extras?.getString(Intent.EXTRA_HTML_TEXT)
                            ?: intent.extras?.getString(Intent.EXTRA_TEXT, "")?.replace("\n", "<br/>")

                    // The mailto subject wins over EXTRA_SUBJECT, which wins over an empty string.
                    subject = mt.subject ?: intent.extras?.getString(Intent.EXTRA_SUBJECT) ?: ""
                    // A body inside the mailto URI wins over the intent extras.
                    body = mt.body ?: bodyFromExtra ?: ""
                    prefilled = true
                } else subject = ""
            }
            // A single shared stream. createAttachment shows its own error dialog and returns
            // null, so a failed file is simply not attached.
            intent.action == Intent.ACTION_SEND -> {
                val fileSelected = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                createAttachment(fileSelected)?.let { attachmentsList.add(it) }
                subject = intent.getStringExtra(Intent.EXTRA_SUBJECT) ?: ""
                // Unlike the mailto branch, plain share text is passed on without turning line
                // breaks into <br/>.
                body = intent.getStringExtra(Intent.EXTRA_TEXT) ?: ""
                prefilled = true
            }
            // Only attachments come from a multi-share; the subject and body stay empty.
            intent.action == Intent.ACTION_SEND_MULTIPLE -> {
                val files = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                files?.apply {
                    forEach { file ->
                        createAttachment(file)?.let { attachmentsList.add(it) }
                    }
                }
                subject = ""
                prefilled = true
            }
            else -> subject = ""
        }

        // Intent parsing runs first, but without a token for the current account no editor is
        // built: the user is sent to SplashActivity and this screen ends.
        if (AccountManager.getToken(AccountManager.currentEmail).isEmpty()) {
            showToast(
                "Não foi possível completar esta ação. Faça autenticação e tente novamente."
            )
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
            return
        }

        // A remote draft inside a folder must be synced before editing. Otherwise the editor
        // starts at once, seeded with the local draft's mail when draftId found one.
        if (draftUid != null && folder != null) {
            syncDraft(attachmentsList, subject, body, recipients, copyRecipients, blindCopyRecipients)
        } else {
            editor = createEditor(
                draft?.mail,
                attachmentsList,
                subject,
                body,
                recipients,
                copyRecipients,
                blindCopyRecipients
            )
            // invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the send item becomes
            // visible.
            canSend = true
            invalidateOptionsMenu()
        }

        // While the editor is still null (during a draft sync), keyboard changes cause no scroll;
        // afterwards the body view returns the offset to scroll by.
        binding.includeWrite.scrollView.addKeyboardHeightListener { isVisible, keyboardSize ->
            editor?.bodyView?.computeScrollOffset(binding.includeWrite.scrollView, keyboardSize, isVisible)?.apply {
                binding.includeWrite.scrollView.scrollBy(0, this.toInt())
            }
        }

        // Runs for both paths, so any error notification tied to this draft row is cleared even
        // while a sync is pending.
        loadDraft()
    }

    /**
     * Both editor paths pass the same intent-derived values; only mail differs (the synced mail,
     * the local draft's mail, or null).
     */
    private fun createEditor(
        mail: Mail?,
        attachmentsList: MutableList<Attachment>,
        subject: String,
        body: String,
        recipients: MutableList<Person>,
        copyRecipients: MutableList<Person>,
        blindCopyRecipients: MutableList<Person>
    ): WriteMailController {
        return WriteMailController(
            binding.includeWrite.scrollView,
            binding.includeWrite.writeList,
            writeMode,
            readMail,
            this,
            folder,
            mail,
            attachmentsList,
            subject,
            body,
            recipients,
            copyRecipients,
            blindCopyRecipients,
            binding.includeWrite.textFormatting.rcTextFormatting,
            binding.includeWrite.textFormatting.root,
            get<InlineImageParser>()
        )
    }

    /**
     * The loading overlay appears on subscribe and the editor is created on success. On error, the
     * retry button calls syncDraft again with the same arguments, adding another subscription to
     * disposables.
     */
    private fun syncDraft(
        attachmentsList: MutableList<Attachment>,
        subject: String,
        body: String,
        recipients: MutableList<Person>,
        copyRecipients: MutableList<Person>,
        blindCopyRecipients: MutableList<Person>
    ) {
        // The caller in onCreate has already checked folder for null.
        val draftFolder = folder!!
        val syncer = DraftSyncer(
            AccountManager.currentEmail,
            draftFolder,
            mailAccess
        )
        disposables.add(
            syncer
                .sync()
                .doOnSubscribe {
                    binding.apply {
                        loadingText.text = getString(R.string.sincronizando_rascunho)
                        progressBar.visibility = View.VISIBLE
                        lnLoad.visibility = View.VISIBLE
                        btnRetry.visibility = View.GONE
                    }
                }
                .subscribe({ mail ->
                    editor = createEditor(
                        mail,
                        attachmentsList,
                        subject,
                        body,
                        recipients,
                        copyRecipients,
                        blindCopyRecipients
                    )
                    // Hides the overlay only after the editor exists, so the user cannot interact
                    // with an empty form.
                    binding.lnLoad.visibility = View.GONE
                    canSend = true
                    invalidateOptionsMenu()
                }, {
                    binding.apply {
                        loadingText.text = getString(R.string.error_sincronizando_rascunho)
                        progressBar.visibility = View.GONE
                        btnRetry.visibility = View.VISIBLE
                        btnRetry.setOnClickListener {
                            syncDraft(
                                attachmentsList,
                                subject,
                                body,
                                recipients,
                                copyRecipients,
                                blindCopyRecipients
                            )
                        }
                    }
                })
        )
    }

    /**
     * Only cancels the error notification keyed by the current email and draft row id; nothing
     * happens without draftId.
     */
    private fun loadDraft() {
        draftId?.let { id ->
            ErrorNotificationHelper().cancelErrorNotification(this, AccountManager.currentEmail, id)
        }
    }

    /**
     * Toggles the flag, disables the send item while sending, and shows or hides the loading
     * dialog to match.
     */
    private fun setSending(value: Boolean) {
        sending = value
        binding.toolbar.menu.findItem(R.id.action_send).isEnabled = !value
        // A finishing activity gets no new loading dialog; the existing one is hidden instead.
        if (value && !isFinishing)
            showLoading(getString(R.string.carregando_informacoes))
        else
            hideLoadingDialog()
    }

    /**
     * Each failure becomes an error dialog and a null result. Catch clauses are tried in order, so
     * the generic Exception must stay last.
     */
    private fun createAttachment(uri: Uri?): Attachment? {
        var result: Attachment? = null

        try {
            // URIs that point into this app's own storage are refused and reported like a missing
            // file.
            if (uri != null && isPrivateUri(uri)) throw FileNotFoundException(uri.toString())
            result = attachmentFactory.fromUri(this, uri)
        } catch (e: FileNotFoundException) {
            showAlertDialog("Erro", "Arquivo não foi localizado.")
        } catch (e: PhotoStorageException) {
            showAlertDialog("Erro", getString(R.string.erro_anexo_grande, Mail.MAX_MB))
        } catch (e: PhotoException) {
            showAlertDialog("Erro", "Arquivo não suportado.")
        } catch (e: Exception) {
            showAlertDialog("Erro", "Não foi possível utilizar este arquivo como anexo.")
        }

        return result
    }

    /**
     * For a file or schemeless URI, both paths are made canonical, which resolves ".." and
     * symbolic links. With dataDir /data/user/0/p, the target /data/user/0/p/files/a matches,
     * while /data/user/0/p2/a does not, thanks to the separator check. For a content URI, a match
     * means the authority's provider belongs to this package; an unknown authority resolves to
     * null and so does not match.
     */
    private fun isPrivateUri(uri: Uri): Boolean {
        return when (uri.scheme?.lowercase()) {
            null, ContentResolver.SCHEME_FILE -> {
                val path = uri.path ?: return false
                val dataDir = File(applicationInfo.dataDir).canonicalPath
                val target = File(path).canonicalPath
                target == dataDir || target.startsWith(dataDir + File.separator)
            }
            ContentResolver.SCHEME_CONTENT -> {
                val authority = uri.authority ?: return false
                packageManager.resolveContentProvider(authority, 0)?.packageName == packageName
            }
            else -> false
        }
    }

    /**
     * The loading dialog opened here is closed in onCopyFinished. Each copied file comes back
     * through onAttachmentAdded, onAttachmentReplaced or onCopyError.
     */
    private fun attachFiles(uris: List<Uri>, isMediaFromGallery: Boolean) {
        showLoading(getString(R.string.carregando_arquivos))
        AttachmentUtils.CopyFilesTask(this, this, attachmentFactory, isMediaFromGallery).execute(uris)
    }

    /**
     * Needs both the row id and the loaded row. It removes the draft's files and its database row,
     * then posts DurationHolder with the row id.
     */
    private fun deleteDraft() {
        val rowId = draftId ?: return
        val currentDraft = draft ?: return

        currentDraft.removeMailFromFiles()
        AppMail.db.mailDraftDao().remove(currentDraft)
        EventBus.getDefault().post(DurationHolder(rowId))
    }

    /**
     * [sentId]: the send that waits for its undo snackbar, whose closing sends it. The mailbox or
     * reader left open shows it, or the inbox opened here once it listens; with none to show it,
     * the send goes out at once.
     */
    private fun returnToBox(sentId: Long? = null) {
        // When the application is not AppMail or has no tracker, the count falls back to 1 and
        // this screen is treated as the only one.
        val count = (application as? AppMail)?.lifecycleTracker?.activeCount() ?: 1

        // Open the inbox when this screen is the only one left
        if (count == 1) {
            val intent = Intent(this, BoxActivity::class.java).apply {
                // CLEAR_TOP replaces an existing inbox (and anything above it) instead of stacking a second one.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                sentId?.let { putExtra("SENT_ID", it) }
            }
            startActivity(intent)
        } else if (sentId != null) {
            // The event type depends only on whether a reply uid was given.
            val event = if (replyUid != null) ScheduledTimestamp(sentId) else ElapsedTimestamp(sentId)
            if (EventBus.getDefault().hasSubscriberForEvent(event.javaClass)) EventBus.getDefault().post(event)
            else outbox.commitSend(sentId)
        }

        // Every path ends this screen, including the one where nothing could be posted.
        finish()
    }

    /**
     * The options map by position: 0 discards and 1 saves. Either choice ends in returnToBox,
     * while dismissing the dialog leaves the user on this screen.
     */
    private fun showDiscardDialog(currentDraft: MailDraft) {
        val options = arrayOf(getString(R.string.descartar), getString(R.string.salvar_como_rascunho))

        val builder = AlertDialog.Builder(this).apply {
            setItems(options) { _, which ->
                when (which) {
                    0 -> {
                        // Deletes the new draft's attachment files unless their path was already
                        // in the snapshot taken at first focus, so files belonging to the earlier
                        // draft survive.
                        currentDraft.mail?.attachments?.let {
                            for (attachment in it) {
                                val isInAttachments = attachments.any { thisAttachment ->
                                    thisAttachment.path == attachment.path
                                }
                                if (!isInAttachments)
                                    attachment.deleteFile()
                            }
                        }

                        AppMail.metrics.trackEvent(
                            ScreenName.ESCRITA,
                            "descartar"
                        )
                    }

                    1 -> {
                        // On save, files the user removed in the editor are deleted before the
                        // draft is stored.
                        editor?.deletedAttachments?.let { deleted ->
                            for (attachment in deleted) attachment.deleteFile()
                        }
                        // An existing row is updated. A remote draft without a row is inserted
                        // with its remote uid. Anything else is inserted fresh. Each case posts
                        // its own preview event, and a null id from add skips both the event and
                        // the worker.
                        val rowId = when {
                            currentDraft.id != null -> {
                                AppMail.db.mailDraftDao().update(currentDraft)
                                EventBus.getDefault().post(PreviewTimestamp(currentDraft.mail!!, currentDraft.id!!))
                                currentDraft.id
                            }
                            draftUid != null -> {
                                currentDraft.remoteUid = draftUid!!.toLong()
                                AppMail.db.mailDraftDao().add(currentDraft)
                                    ?.also {
                                        EventBus.getDefault().post(PreviewTimeRange(currentDraft.mail!!, it, draftUid!!.toLong()))
                                    }
                            }
                            else -> {
                                AppMail.db.mailDraftDao().add(currentDraft)
                                    ?.also { EventBus.getDefault().post(PreviewTimePair(currentDraft.mail!!, it)) }
                            }
                        }

                        rowId?.let { SaveDraftWorker.enqueue(it, this@WriteActivity) }

                        showToast("Seu e-mail foi salvo.")
                        AppMail.metrics.trackEvent(
                            ScreenName.ESCRITA,
                            writeMode.getSaveEventName()
                        )
                    }
                }
                returnToBox()
            }
        }

        // Avoids showing a dialog on an activity that is going away.
        if (!isFinishing && !isDestroyed)
            builder.create().show()
    }

    /**
     * With no editor, the elvis leaves at once. Otherwise the mail is fetched asynchronously and
     * the decision happens in the callback.
     */
    private fun saveDraftAndExit() {
        editor?.fetchMail {
            if (it != null) {
                // Passing draftId keeps a later save on the same local row.
                val currentDraft = MailDraft(it.sender.email, it, buildReference, draftId)
                // A loaded draft keeps its stored remote uid; otherwise the uid comes from the
                // intent, possibly null.
                currentDraft.remoteUid = if (draft == null) draftUid?.toLong() else draft?.remoteUid

                val draftMail = currentDraft.getMailAsString()
                // An empty or unchanged mail leaves without asking.
                if (draftMail.isNotEmpty() && draftMail != lastMailHtml) {
                    showDiscardDialog(currentDraft)
                } else returnToBox()
            } else {
                AppLogger.debug("optionalToFinish", "Error to save mail on draft, mailwrite is null")
                showAlertDialog(
                    title = getString(R.string.erro),
                    msg = getString(R.string.erro_salvar_rascunho_html_vazio),
                    negativeText = getString(R.string.sair),
                    negativeAction = { returnToBox() },
                    negativeColor = ContextCompat.getColor(this, R.color.colorButtonDialogAlert),
                    positiveText = getString(R.string.ok)
                )
            }
        } ?: returnToBox()
    }

    /**
     * The steps run in order: delete removed attachment files, store the MailSend row, drop the
     * local draft, save contacts, post the preview, start delivery, record metrics, then leave.
     * setSending(false) runs after both the success and the error branch.
     */
    private fun sendToOutbox() {
        editor?.fetchMail {
            if (it != null) {
                editor?.deletedAttachments?.forEach { attachment -> attachment.deleteFile() }

                val send = MailSend(it.sender.email, it, buildReference).apply {
                    // -1 marks a send with no remote draft behind it.
                    remoteUid = (if (draft == null) draftUid?.toLong() else draft?.remoteUid) ?: -1L
                }

                val id = AppMail.db.mailSendDao().add(send)

                // The draft is dropped only after the send row has been added, so its content is
                // never held by neither table.
                deleteDraft()
                syncRecipients(it.to, it.cc, it.bcc)

                id?.let { rowId ->
                    EventBus.getDefault().post(TimedMailPreview(it, rowId))
                    outbox.send(rowId, true)
                }

                if (editor?.isTextFormatted == true) {
                    AppMail.metrics.trackEvent(
                        ScreenName.ESCRITA,
                        "enviar_formatado"
                    )
                } else {
                    AppMail.metrics.trackEvent(
                        ScreenName.ESCRITA,
                        "enviar"
                    )
                }
                // With a null id, returnToBox gets no send to hand over and just opens the inbox
                // or finishes.
                returnToBox(id)
            } else {
                AppLogger.debug("sendMailToOutbox", "Error to send mail to outbox, mailwrite is null")
                showAlertDialog(
                    title = getString(R.string.erro),
                    msg = getString(R.string.erro_enviar_html_vazio),
                    positiveText = getString(R.string.ok)
                )
            }

            setSending(false)
        }
    }

    /**
     * Each non-null list is saved separately, so a missing cc or bcc list is skipped.
     */
    private fun syncRecipients(to: List<Person>?, cc: List<Person>?, bcc: List<Person>?) {
        to?.let { ContactSyncManager.instance.saveContacts(it) }
        cc?.let { ContactSyncManager.instance.saveContacts(it) }
        bcc?.let { ContactSyncManager.instance.saveContacts(it) }
    }

    /**
     * A generic any-type picker that allows multiple selection. Its request code marks the results
     * as not coming from the gallery in onActivityResult.
     */
    private fun openFilePicker() {
        try {
            Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "*/*"
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                addCategory(Intent.CATEGORY_OPENABLE)

                startActivityForResult(this, requestGetContent)
                // Set only after startActivityForResult returns, so a failed launch leaves the
                // flag clear.
                pendingFilePick = true
            }
        } catch (e: Exception) {
            // Launch failures such as a missing handler are logged and otherwise ignored.
            AppLogger.error("OPEN_FILE", "not found file manager", e)
        }
    }

    /**
     * Builds a throwaway MailDraft only to serialise the mail for lastMailHtml, then calls
     * removeMailFromFiles on it. Each call appends the mail's attachments, but repeats do not
     * change the path check in the discard path.
     */
    override fun onFocusGained() {
        editor?.fetchMail { mail ->
            if (mail != null) {
                MailDraft(mail.sender.email, mail).apply {
                    lastMailHtml = getMailAsString()
                    removeMailFromFiles()
                }

                mail.attachments.forEach {
                    attachments.add(it)
                }
            } else {
                AppLogger.debug("onSetInitial", "Error to init html to write")
            }
        }
    }

    /**
     * Picks a message by failure type, like createAttachment, but from string resources, and shows
     * one dialog per failed URI.
     */
    override fun onCopyError(uri: Uri, exception: Exception) {
        val message = when (exception) {
            is FileNotFoundException -> {
                getString(R.string.arquivo_nao_localizado)
            }
            is PhotoStorageException -> {
                getString(R.string.erro_anexo_grande, Mail.MAX_MB)
            }
            is PhotoException -> {
                getString(R.string.arquivo_nao_suportado)
            }
            else -> {
                getString(R.string.anexo_inutilizado)
            }
        }
        showAlertDialog(
            getString(R.string.erro),
            message
        )
    }

    /**
     * Gallery images (copied with replaceExisting) go into the body.
     */
    override fun onAttachmentReplaced(attachment: Attachment) {
        editor?.insertInlineAttachment(attachment)
    }

    /**
     * The sum must stay strictly below the limit: with a limit of 25, a total of 20 and a new size
     * of 5, the attachment is rejected.
     */
    override fun onAttachmentAdded(attachment: Attachment) {
        val totalSize = editor?.getTotalAttachmentSize() ?: 0L

        if (totalSize + attachment.size < Mail.MAX_BYTES) {
            editor?.addAttachment(attachment)
        } else {
            showAlertDialog(
                "Limite excedido",
                getString(R.string.erro_anexo_grande, Mail.MAX_MB)
            )
        }
    }

    /**
     * Uses folder!! and mailAccess, so it needs both a folder and a draft uid. The download
     * snackbar's retry calls it too.
     */
    override fun onBodyReady() {
        editor?.retryFailedAttachments(folder!!, mailAccess, disposables)
    }

    /**
     * Shows the no-connection dialog, whose OK leaves through returnToBox.
     */
    override fun onFocusLost() {
        showAlertDialog(
            title = getString(R.string.sem_conexao_titulo),
            msg = getString(R.string.sem_conexao_mensagem),
            positiveText = getString(R.string.ok),
            positiveAction = { returnToBox() }
        )
    }

    /**
     * Both picker request codes lead here. Only the multiple-content code marks files as gallery
     * media, and null URIs are dropped before copying.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestGetContent || requestCode == requestGetContentMultiple) {
                attachFiles(fileLoader.getUrisFromIntent(data).filterNotNull(), requestCode == requestGetContentMultiple)
                pendingFilePick = false
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back is handled fully by saveDraftAndExit instead of the default finish.
     */
    override fun onBackPressed() {
        saveDraftAndExit()
        hideLoadingDialog()
    }

    /**
     * The sender can only be changed for a new mail. The current account comes first, then the
     * stored addresses sorted, without the current one, and the editor receives the full list plus
     * the chosen title.
     */
    override fun onChangeFrom(view: View) {
        if (writeMode != WriteMode.NEW) {
            return
        }

        val fromMenu = PopupMenu(this, view)

        val currentAccount = AccountManager.account

        val accounts = ArrayList<Account>()
        accounts.add(currentAccount)

        val extraEmails = AppMail.preferences.getPreferenceStringSetWithDefaults(
            PreferenceKey.EMAILS
        )

        extraEmails
            .toList()
            .sorted()
            .filter { it != currentAccount.email }
            .forEach { accounts.add(Account(it, AccountManager.getName(it))) }

        accounts.forEach {
            fromMenu.menu.add(it.email)
        }

        fromMenu.setOnMenuItemClickListener {
            editor?.selectAccount(accounts.toTypedArray(), it.title.toString())
            true
        }

        if (!isFinishing && !isDestroyed) {
            fromMenu.show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.write, menu)
        return true
    }

    /**
     * Clearing the disposables before teardown stops a pending draft sync from building an editor
     * on a destroyed screen.
     */
    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
        hideLoadingDialog()
        binding.includeWrite.writeList.contactAccessAdapter.unregister()
    }

    /**
     * Send is guarded by sending, then checks recipients, forgotten attachments, unsynced
     * attachments and quota. Each early stop resets sending so the button becomes active again.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> saveDraftAndExit()
            R.id.action_send -> {

                if (sending)
                    return true

                setSending(true)

                // No editor counts as zero recipients, which triggers the add-recipient alert.
                val recipientCount = editor?.countRecipients() ?: 0

                // Warns about an exhausted quota before sending anyway
                val checkQuotaAndSend = {
                    AppMail.cacheDisk.getAsync(
                        CacheKey.USER_INFO.buildKey(AccountManager.currentEmail),
                        UserInfo::class.java
                    ) { info: UserInfo? ->
                        if (info != null && info.quotaIsEnded) {
                            // The cached UserInfo is read asynchronously; a missing entry, or a
                            // quota that has not ended, sends directly. An ended quota only warns,
                            // and OK still sends.
                            showAlertDialog(
                                title = getString(R.string.atencao),
                                msg = getString(R.string.overcota_mensagem),
                                positiveText = getString(R.string.ok),
                                positiveAction = {
                                    AppMail.metrics.trackEvent(
                                        ScreenName.ESCRITA,
                                        "envio_sem_quota_ok"
                                    )
                                    sendToOutbox()
                                },
                                positiveColor = getColor(R.color.colorButtonDialog)
                            )
                            // Resets sending while the warning is open, so the send item works
                            // again even before OK is tapped.
                            setSending(false)
                        } else {
                            sendToOutbox()
                        }
                    }
                }

                if (recipientCount == 0) {
                    showAlertDialog(
                        getString(R.string.atencao),
                        getString(R.string.adicione_destinatario)
                    )
                    setSending(false)
                } else if (recipientCount >= Mail.MAX_COUNT_RECIPIENTS) {
                    // The limit check uses >=, so the largest accepted count is
                    // MAX_COUNT_RECIPIENTS minus one.
                    showAlertDialog(
                        getString(R.string.atencao),
                        getString(R.string.maximo_destinatarios, Mail.MAX_COUNT_RECIPIENTS)
                    )
                    setSending(false)
                } else {
                    // When needCheck is true, the user is asked about a forgotten attachment.
                    // "Sim" opens the picker instead of sending, and "nao" continues to the quota
                    // check.
                    editor?.hasFileAttachments { needCheck ->
                        if (needCheck) {
                            showAlertDialog(
                                title = getString(R.string.atencao),
                                msg = getString(R.string.esqueceu_anexo),
                                negativeText = getString(R.string.nao),
                                negativeAction = checkQuotaAndSend,
                                positiveText = getString(R.string.sim),
                                positiveAction = {
                                    setSending(false)
                                    openFilePicker()
                                }
                            )
                        } else {
                            // Unsynced attachments need explicit confirmation, while cancel only
                            // resets the sending state.
                            if (editor?.hasUnsyncedAttachments() == true) {
                                showAlertDialog(
                                    title = getString(R.string.attachments_not_sync),
                                    msg = getString(R.string.attachments_not_sync_message),
                                    negativeText = getString(R.string.cancelar),
                                    negativeAction = { setSending(false) },
                                    positiveText = getString(R.string.enviar),
                                    positiveAction = { checkQuotaAndSend.invoke() },
                                    positiveColor = getColor(R.color.colorButtonDialog)
                                )
                            } else {
                                checkQuotaAndSend.invoke()
                            }
                        }
                    }
                }
            }
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    /**
     * Hides send until an editor exists; this runs again after each invalidateOptionsMenu.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(R.id.action_send)?.isVisible = canSend
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Granted opens the picker. A denial without a rationale to show offers the app settings, and
     * a denial that still allows a rationale does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CalendarPermission.READ_WRITE_EXTERNAL_STORAGE.requestCode) {
            if (isGranted(
                    CalendarPermission.READ_WRITE_EXTERNAL_STORAGE,
                    permissions, grantResults
                )
            ) {
                openFilePicker()
            } else if(!shouldShowRationale(
                    CalendarPermission.READ_WRITE_EXTERNAL_STORAGE
                )) {
                showAlertDialog(
                    title = "Permissão",
                    msg = "Por favor, conceda permissão para adicionar novos anexos.",
                    negativeText = "Cancelar",
                    positiveAction = { openAppSettings() }
                )
            }
        }
    }

    /**
     * Opens the file picker directly when the permission is held; otherwise the request result is
     * handled in onRequestPermissionsResult.
     */
    override fun onRecipientsChanged() {
        if (hasPermissions(CalendarPermission.READ_WRITE_EXTERNAL_STORAGE)) {
            openFilePicker()
        } else {
            requestPermissions(CalendarPermission.READ_WRITE_EXTERNAL_STORAGE)
        }
    }

    override fun onCopyFinished() {
        hideLoadingDialog()
    }

    /**
     * Uses the multiple-content request code, so the picked files are copied as gallery media.
     */
    override fun onSubjectChanged() {
        fileLoader.openGalleryPicker(this, requestGetContentMultiple)
    }

    /**
     * Keeps at most one visible snackbar; its retry action runs onBodyReady again.
     */
    override fun onDownloadError() {
        snackbar?.apply { if (isShown) return }

        snackbar = Snackbar.make(
            binding.root,
            R.string.snack_description_retry,
            Snackbar.LENGTH_LONG
        )

        snackbar?.setAction(getString(R.string.snack_retry_action_description)) {
            onBodyReady()
        }

        snackbar?.setActionTextColor(ContextCompat.getColor(this, R.color.colorUndo))
        snackbar?.show()
    }

    companion object {
        /**
         * Two ids taken from nextId, which onActivityResult uses to tell gallery picks from file
         * picks.
         */
        private val requestGetContent = BaseMailActivity.nextId()
        private val requestGetContentMultiple = BaseMailActivity.nextId()
    }

}
