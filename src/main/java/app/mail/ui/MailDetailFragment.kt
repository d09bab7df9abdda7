package app.mail.ui

import app.login.AccountManager
import analytics.AnalyticsTracker
import analytics.ScreenName
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.WebView
import androidx.fragment.app.Fragment
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.AttachmentPreviewActivity
import br.com.obnelia.appmail.ReadActivity
import br.com.obnelia.appmail.WriteActivity
import br.com.obnelia.appmail.controllers.list.AttachmentListLayout
import br.com.obnelia.appmail.controllers.list.ReadPersonListLayout
import br.com.obnelia.appmail.database.MailSend
import br.com.obnelia.appmail.database.Reference
import br.com.obnelia.appmail.database.SendType
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.AttachmentInvoice
import br.com.obnelia.appmail.model.CalendarEvent
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.MimeTypeMail
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.helper.DateFormat
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.model.parcelable.MailPreviewParcelable
import br.com.obnelia.appmail.model.recyclerview.ItemAttachment
import br.com.obnelia.appmail.requests.retrofit.UOMailActionRequest
import br.com.obnelia.appmail.requests.retrofit.UOMailDetailRequest
import br.com.obnelia.appmail.requests.retrofit.UORequisitionCollection
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.mail.uolhost.R
import core.AppPermission
import core.BaseActivity
import core.CalendarHelper
import core.PermissionHelper
import core.PermissionRequiredException
import databinding.FragmentMailDetailBinding
import events.DownloadBeginEvent
import events.DownloadFailEvent
import events.DownloadRemoveEvent
import events.DownloadSuccessEvent
import events.InvoiceInsertedEvent
import events.MailChangedEvent
import events.MailDeletedEvent
import events.MailListRemoveEvent
import events.MailListReplaceEvent
import invoice.CalendarEventResult
import invoice.InvoiceAttachmentProcessor
import invoice.InvoiceMailFilter
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.Locale
import java.util.UUID
import app.logging.AppLogger
import notification.MailNotifications
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import app.mail.send.SendMailManager
import store.MailStore
import store.SchedulerOptions
import app.attachment.ThemeManager
import utils.CalendarUtils
import utils.LinkUtils
import htmleditor.MailWebViewClient
import htmleditor.MailtoHelper

/**
 * Shows one mail. With a localId other than -1 the mail comes from the local send queue; otherwise
 * it comes from MailStore, or from the server when the store has no copy. The mail is marked read
 * only after it is loaded and the page is visible to the user.
 */
class MailDetailFragment :
    Fragment(),
    UOMailDetailRequest.Listener,
    MailStore.MailSendListener,
    MailStore.MailListener,
    ReadPersonListLayout.Listener,
    AttachmentListLayout.Listener,
    MailWebViewClient.Listener,
    AttachmentStatusLoader.Listener {

    private lateinit var binding: FragmentMailDetailBinding

    /**
     * Throws if the folder argument is missing. newInstance always sets it.
     */
    val folder: Folder by lazy { arguments?.getParcelable<FolderParcelable>(FOLDER_EXTRA)!!.folder!! }
    /**
     * -1 means no local send-queue id, and isRemoteMail then returns false.
     */
    val localId: Long by lazy { arguments?.getLong(LOCAL_ID_EXTRA, -1L) ?: -1L }

    private val sendManager: SendMailManager by inject()

    private var detailsExpanded = false
    private var eventDetailsExpanded = false
    /**
     * Holds the ids reported by AttachmentStatusLoader. Download events for any other id are
     * ignored.
     */
    private val downloadingAttachmentIds = mutableSetOf<String>()
    /**
     * Retried from onRequestPermissionsResult once calendar permission is granted.
     */
    private var pendingCalendarAction: (() -> Unit)? = null
    /**
     * Kept until the page becomes visible, so a background page never pops a dialog.
     */
    private var pendingErrorAction: (() -> Unit)? = null
    private var userVisible = false
    /**
     * Set only in onMailLoaded, when MailStore already had the mail.
     */
    private var fromRemote = false
    private var mailLoaded = false
    var mail: Mail? = null
        private set

    /**
     * Read from the arguments on every access, and throws if the preview argument is missing.
     */
    val mailPreview: MailPreview
        get() = arguments?.getParcelable<MailPreviewParcelable>(MAIL_PREVIEW_EXTRA)?.mailPreview!!

    private val readHost: BaseActivity?
        get() = activity as? BaseActivity

    fun isMailLoaded(): Boolean = mailLoaded

    /**
     * Runs after both a load callback and setUserVisibleHint, and acts on whichever comes last. A
     * pending error dialog takes priority: it is shown instead, and the mail is not marked read on
     * that call.
     */
    private fun markReadWhenReady() {
        if (!mailLoaded || !userVisible) return
        if (runPendingErrorAction()) return
        markAsRead()
        showMailActions()
        AppLogger.info("READ_ACTIVITY", "folder: ${folder.folderName} uid: ${mailPreview.uid}")
    }

    private fun isRemoteMail(): Boolean = localId != -1L

    /**
     * The star state is taken from the preview so the header matches the list. mailLoaded is set
     * before markReadWhenReady so its gate can pass.
     */
    private fun bindLoadedMail(mail: Mail) {
        mail.starred = mailPreview.starred
        this.mail = mail
        postBind()
        mailLoaded = true
        markReadWhenReady()
    }

    private fun markAsRead() {
        if (!isRemoteMail()) {
            mailPreview.read = true
            // The READ request goes to the server only for mails that came from MailStore. The
            // local preview and the list event are updated in every non-queued case.
            if (fromRemote) {
                UOMailActionRequest(
                    folder,
                    listOf(mailPreview),
                    MailData.Action.READ,
                    null
                ).enqueue()
            }
            EventBus.getDefault().post(MailChangedEvent(mailPreview, folder))
        }
    }

    private fun markAsUnread() {
        // Every condition must hold: the page is not visible, the preview is unread, the mail was
        // fetched from the server (not the store), and it is not a queued local mail.
        if (!userVisible && !mailPreview.read && !fromRemote && !isRemoteMail()) {
            UOMailActionRequest(
                folder,
                listOf(mailPreview),
                MailData.Action.UNREAD,
                null
            ).enqueue()
        }
    }

    private fun markAttachmentDownloading(attachmentId: String) {
        binding.attachmentList.itemsAttachment.forEachIndexed { index, attachment ->
            if (attachment.attachmentId == attachmentId) {
                attachment.isDownloading = true
                attachment.isDownloaded = false
                binding.attachmentList.refreshItem(index)
            }
        }
    }

    private fun markAttachmentDownloaded(attachmentId: String, downloaded: Boolean) {
        binding.attachmentList.itemsAttachment.forEachIndexed { index, attachment ->
            if (attachment.attachmentId == attachmentId) {
                attachment.isDownloading = false
                attachment.isDownloaded = downloaded
                binding.attachmentList.refreshItem(index)
            }
        }
    }

    private fun bindMail() {
        val mail = mail ?: return

        binding.contentView.visibility = View.VISIBLE
        binding.loadingView.visibility = View.GONE

        binding.header.subjectText.text = mail.getDisplaySubject()
        binding.header.senderName.text = mail.sender.getDisplayName()
        binding.header.senderInitial.text = mail.sender.getFirstChar()
        binding.header.senderAvatar.setColorFilter(mail.sender.getColor())
        binding.header.dateText.text = mail.getFullDate()

        updateStarIcon()
        binding.header.starButton.setOnClickListener { toggleStarred(it) }
        binding.header.starButton.visibility = if (folder.isOutbox()) View.INVISIBLE else View.VISIBLE
        binding.header.priorityIcon.visibility = if (mail.hasPriority) View.VISIBLE else View.GONE

        binding.header.fromList.setPersons(mutableListOf(mail.sender))
        binding.header.fromList.setListener(this)
        binding.header.fromList.render()

        // An empty recipient list hides its whole row rather than rendering an empty list.
        if (mail.to.isNotEmpty()) {
            binding.header.toList.persons.addAll(mail.to)
            binding.header.toList.setListener(this)
            binding.header.toList.render()
        } else {
            binding.header.toRow.visibility = View.GONE
        }

        if (mail.cc.isNotEmpty()) {
            binding.header.ccList.persons.addAll(mail.cc)
            binding.header.ccList.setListener(this)
            binding.header.ccList.render()
        } else {
            binding.header.ccRow.visibility = View.GONE
        }

        if (mail.bcc.isNotEmpty()) {
            binding.header.bccList.persons.addAll(mail.bcc)
            binding.header.bccList.setListener(this)
            binding.header.bccList.render()
        } else {
            binding.header.bccRow.visibility = View.GONE
        }

        binding.header.detailsToggle.setOnClickListener { toggleDetails(it) }
        binding.header.detailsContainer.visibility = View.GONE
        binding.header.detailsToggle.setText(R.string.ver_mais_detalhes)

        binding.calendarInvite.inviteContainer.visibility = View.GONE
        // Cleared here because onAttachmentsLoaded appends the items again.
        binding.attachmentList.itemsAttachment.clear()
        binding.attachmentList.setListener(this)
        binding.attachmentList.setOutbox(folder.isOutbox())
        mail.calendar?.let { bindCalendarEvent(it) }

        // The result arrives in onAttachmentsLoaded.
        AttachmentStatusLoader(folder, mail, this)
            .execute(mail.attachments)
        // The web view stays hidden behind the progress view until onPageLoaded.
        binding.mailWebView.visibility = View.INVISIBLE
        binding.webViewProgress.visibility = View.VISIBLE
        binding.mailWebView.webViewClient = MailWebViewClient(this, MailtoHelper())
        Thread {
            binding.mailWebView.loadMailBody(mail.getBodyWithMetaViewport(), mail.mimeType)
            preloadAttachments(mail)
        }.run()

        // Enables the copy and share menu for links in the mail body.
        registerForContextMenu(binding.mailWebView)
    }

    /**
     * Posting to the main looper means binding runs after the current callback returns, and always
     * on the UI thread.
     */
    private fun postBind() {
        Handler(Looper.getMainLooper()).post {
            bindMail()
        }
    }

    private fun toggleStarred(v: View) {
        val mailStarred = !mailPreview.starred

        if (mailStarred) {
            binding.header.starIcon.visibility = View.VISIBLE
            binding.header.starIcon.startAnimation(
                AnimationUtils.loadAnimation(context, R.anim.mail_preview_starred_animation)
            )
        } else {
            binding.header.starIcon.startAnimation(
                AnimationUtils.loadAnimation(context, R.anim.mail_preview_not_starred_animation)
            )
            // Visibility is set after the animation starts, so the star still animates out.
            binding.header.starIcon.visibility = View.GONE
        }

        sendStarredAction(mailStarred)
    }

    private fun sendStarredAction(mailStarred: Boolean) {
        // The preview and the list are updated first, then the server request is sent. The UI does
        // not wait for the server.
        mailPreview.starred = mailStarred

        EventBus.getDefault().post(MailChangedEvent(mailPreview, folder))

        val action: MailData.Action
        if (mailStarred) {
            AppMail.metrics.trackEvent(ScreenName.LEITURA, "destacar_estrela")
            action = MailData.Action.STARRED
        } else {
            AppMail.metrics.trackEvent(ScreenName.LEITURA, "nao_destacar_estrela")
            action = MailData.Action.UNSTARRED
        }

        UOMailActionRequest(
            folder,
            listOf(mailPreview),
            action,
            null
        ).enqueue()
    }

    private fun updateStarIcon() {
        val mailStarred = mailPreview.starred

        if (mailStarred) {
            binding.header.starIcon.visibility = View.VISIBLE
        } else {
            binding.header.starIcon.visibility = View.GONE
        }
    }

    private fun copyLinkToClipboard(link: String) {
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = ClipData.newPlainText("br.com.obnelia.mail.uolhost", link)
        clipboard?.setPrimaryClip(clip)
    }

    private fun shareLink(link: String) {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, link)
            startActivity(Intent.createChooser(shareIntent, "Compartilhar via"))
        } catch (e: Exception) {
            AppLogger.error("SHARED_LINK", "Not found activity", e)
        }
    }

    private fun toggleDetails(v: View) {
        detailsExpanded = !detailsExpanded

        binding.header.detailsContainer.visibility = if (detailsExpanded) {
            binding.header.detailsToggle.setText(R.string.ocultar_detalhes)
            View.VISIBLE
        } else {
            binding.header.detailsToggle.setText(R.string.ver_mais_detalhes)
            View.GONE
        }
    }

    /**
     * Only REQUEST shows the invite card. CANCEL removes the event from the device calendar
     * without any UI, and other methods do nothing.
     */
    private fun bindCalendarEvent(calendarEvent: CalendarEvent) {
        when (calendarEvent.method) {
            CalendarEvent.MethodType.REQUEST -> {
                binding.calendarInvite.inviteContainer.visibility = View.VISIBLE

                // pt-BR month and weekday names, e.g. "junho".
                val monthFormatter = SimpleDateFormat("MMMM", Locale("pt", "BR"))
                val dayFormatter = SimpleDateFormat("d", Locale("pt", "BR"))

                binding.calendarInvite.eventSummaryText.text = calendarEvent.summary
                binding.calendarInvite.eventLocationText.text = calendarEvent.location
                binding.calendarInvite.eventDayText.text = dayFormatter.format(calendarEvent.startTime)
                binding.calendarInvite.eventMonthText.text = monthFormatter.format(calendarEvent.startTime)

                val sCalendar = GregorianCalendar().apply { timeInMillis = calendarEvent.startTime }
                val eCalendar = GregorianCalendar().apply { timeInMillis = calendarEvent.endTime }

                // For a same-day event the text is one line, e.g. "hoje, 09:00 - 10:30" or
                // "quarta-feira, 09:00 - 10:30". Otherwise the start and end are shown in full on
                // two lines.
                if (CalendarUtils.isSameDay(sCalendar, eCalendar)) {
                    val timeFormatter = SimpleDateFormat("HH:mm", Locale("pt", "BR"))
                    val dateFormatter = SimpleDateFormat("EEEE", Locale("pt", "BR"))
                    val dateTitle = if (CalendarUtils.isSameDay(sCalendar, GregorianCalendar())) {
                        "hoje"
                    } else {
                        dateFormatter.format(calendarEvent.startTime)
                    }

                    binding.calendarInvite.eventDateText.text =
                            dateTitle +
                            ", " +
                            timeFormatter.format(calendarEvent.startTime) +
                            " - " +
                            timeFormatter.format(calendarEvent.endTime)
                } else {
                    val dateFormatter = SimpleDateFormat("EEE, d MMM yyyy HH:mm", Locale("pt", "BR"))
                    binding.calendarInvite.eventDateText.text =
                            dateFormatter.format(calendarEvent.startTime) +
                            "\n" +
                            dateFormatter.format(calendarEvent.endTime)
                }

                binding.calendarInvite.eventDetailsToggle.setOnClickListener { toggleEventDetails(it) }
                binding.calendarInvite.eventDetailsToggle.text = getString(R.string.ver_detalhes_evento)
                binding.calendarInvite.eventDetailsContainer.visibility = View.GONE

                // Attendees are listed by email only.
                calendarEvent.attendees.forEach {
                    binding.calendarInvite.attendeesList.persons.add(Person(it.email))
                }
                binding.calendarInvite.attendeesList.setListener(this)
                binding.calendarInvite.attendeesList.render()

                // The answer mail needs the invite attachment, named invite.ics or meeting.ics.
                // Without it, sendCalendarAnswer logs a warning and sends nothing.
                val attachmentInvite = mail?.attachments
                    ?.firstOrNull { it.filename in listOf("invite.ics", "meeting.ics") }

                binding.calendarInvite.acceptButton.setOnClickListener { acceptInvite(calendarEvent, attachmentInvite, it) }
                binding.calendarInvite.maybeButton.setOnClickListener { tentativeInvite(calendarEvent, attachmentInvite, it) }
                binding.calendarInvite.declineButton.setOnClickListener { declineInvite(calendarEvent, attachmentInvite, it) }
            }
            // With a null view, the permission retry does nothing for a cancellation.
            CalendarEvent.MethodType.CANCEL -> deleteCalendarEvent(calendarEvent, null)
            else ->
            {

            }
        }
    }

    private fun deleteCalendarEvent(calendarEvent: CalendarEvent, v: View?) {
        val context = context ?: return
        try {
            CalendarHelper.getInstance()
                .removeEvent(context, calendarEvent, AccountManager.currentEmail)
        } catch (e: PermissionRequiredException) {
            PermissionHelper.requestPermission(this, AppPermission.READ_WRITE_CALENDAR)
            // The retry clicks the button again, which repeats the whole handler, including
            // sending the answer.
            pendingCalendarAction = { v?.performClick() }
        }
    }

    private fun toggleEventDetails(v: View) {
        eventDetailsExpanded = !eventDetailsExpanded

        binding.calendarInvite.eventDetailsContainer.visibility = if (eventDetailsExpanded) {
            binding.calendarInvite.eventDetailsToggle.text = getString(R.string.ocultar_detalhes_evento)
            View.VISIBLE
        } else {
            binding.calendarInvite.eventDetailsToggle.text = getString(R.string.ver_detalhes_evento)
            View.GONE
        }
    }

    private fun acceptInvite(calendarEvent: CalendarEvent, attachment: Attachment?, v: View) {
        addCalendarEvent(calendarEvent, true, v)
        sendCalendarAnswer(
            AccountManager.account,
            mailPreview,
            CalendarEvent.Answer.ACCEPTED,
            folder,
            attachment
        )
        readHost?.showToast("Respondendo \"Aceito\".")
        AppMail.metrics.trackEvent(ScreenName.LEITURA, "aceitar_evento")
        // The three buttons behave like a radio group: the chosen one is disabled and the other
        // two are enabled.
        v.isEnabled = false
        binding.calendarInvite.maybeButton.isEnabled = true
        binding.calendarInvite.declineButton.isEnabled = true
    }

    private fun tentativeInvite(calendarEvent: CalendarEvent, attachment: Attachment?, v: View) {
        addCalendarEvent(calendarEvent, false, v)
        sendCalendarAnswer(
            AccountManager.account,
            mailPreview,
            CalendarEvent.Answer.TENTATIVE,
            folder,
            attachment
        )
        readHost?.showToast("Respondendo \"Talvez\".")
        AppMail.metrics.trackEvent(ScreenName.LEITURA, "talvez_evento")
        v.isEnabled = false
        binding.calendarInvite.acceptButton.isEnabled = true
        binding.calendarInvite.declineButton.isEnabled = true
    }

    private fun declineInvite(calendarEvent: CalendarEvent, attachment: Attachment?, v: View) {
        deleteCalendarEvent(calendarEvent, v)
        sendCalendarAnswer(
            AccountManager.account,
            mailPreview,
            CalendarEvent.Answer.DECLINED,
            folder,
            attachment
        )
        readHost?.showToast("Respondendo \"Recusado\".")
        AppMail.metrics.trackEvent(ScreenName.LEITURA, "recusar_evento")
        v.isEnabled = false
        binding.calendarInvite.acceptButton.isEnabled = true
        binding.calendarInvite.maybeButton.isEnabled = true
    }

    private fun addCalendarEvent(calendarEvent: CalendarEvent, add: Boolean, v: View) {
        val context = context ?: return

        try {
            CalendarHelper.getInstance()
                .syncEvent(context, calendarEvent, AccountManager.currentEmail, add)
        } catch (e: PermissionRequiredException) {
            PermissionHelper.requestPermission(this, AppPermission.READ_WRITE_CALENDAR)
            // The retry clicks the button again, which repeats the whole handler, including
            // sending the answer.
            pendingCalendarAction = { v.performClick() }
        }
    }

    private fun sendCalendarAnswer(
        account: Account,
        mailPreview: MailPreview,
        answer: CalendarEvent.Answer,
        folder: Folder,
        attachment: Attachment?
    ) {
        if (attachment == null) {
            AppLogger.warn(
                "sendCalendarAnswer",
                "not found attachment .ics with invite"
            )
            return
        }

        // Example: subject "Convite: Reunião" with ACCEPTED becomes "Aceito: Reunião".
        val date = DateFormat().formatUolDate(GregorianCalendar())
        var title = when (answer) {
            CalendarEvent.Answer.ACCEPTED -> "Aceito: "
            CalendarEvent.Answer.TENTATIVE -> "Aceito provisoriamente: "
            CalendarEvent.Answer.DECLINED -> "Recusado: "
        }
        title += mailPreview.subject.removePrefix("Convite: ")

        // This changes the attachment object held by the displayed mail.
        attachment.inviteAnswer = answer.value

        // The id is a random Int, taken as the low 32 bits of the UUID's upper 64 bits.
        val mail = Mail(
            UUID.randomUUID().mostSignificantBits.toInt(),
            account.asPerson(),
            arrayListOf(mailPreview.sender),
            title,
            false,
            false,
            false,
            true,
            false,
            date,
            false,
            false,
            "",
            MimeTypeMail.HTML.value,
            emptyList(),
            emptyList(),
            listOf(attachment),
            null,
            null
        )

        // The Reference ties the reply to the original folder and uid, typed as REPLY_INVITE.
        val mailSend = MailSend(
            account.email,
            mail,
            Reference(
                account.email,
                folder.folderName,
                mailPreview.uid,
                SendType.REPLY_INVITE.value
            )
        )

        // When add returns null, nothing is queued for sending. Otherwise the returned row id is
        // sent.
        AppMail.db.mailSendDao().add(mailSend)?.let {
            sendManager.send(it.toLong())
        }
    }

    /**
     * Once the mail is read, its notification is no longer needed.
     */
    private fun showMailActions() {
        context?.let {
            MailNotifications.cancel(it, folder, AccountManager.currentEmail, mailPreview)
        }
    }

    private fun preloadAttachments(mail: Mail) {
        // Runs only when the scheduler option is on and the mail has an invoice.
        if (!SchedulerOptions.getInstance().isEnabled() || !InvoiceMailFilter.getInstance().hasInvoice(mail)) return

        // At most the first 5 attachments are processed; with 8 attachments, only indexes 0 to 4
        // are handled.
        val attachments = if (mail.attachments.size > 5) {
            mail.attachments.subList(0, 5)
        } else {
            mail.attachments
        }

        attachments.forEach { attachment ->
            val attachmentId = attachment.generateId(folder, mail)
            InvoiceAttachmentProcessor.getInstance().process(
                attachment,
                folder,
                mailPreview,
                attachmentId
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Loading starts in onCreate, before any view exists. Binding is posted to the main looper
        // by postBind.
        if (isRemoteMail()) {
            MailStore.getInstance().loadMailSend(this, localId)
        } else {
            MailStore.getInstance().loadMail(
                this,
                AccountManager.currentEmail,
                folder.folderName,
                mailPreview.uid
            )
        }
    }

    /**
     * EventBus registration spans onAttach to onDetach, not the view's lifetime.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Content stays hidden behind the loading view until bindMail runs.
        binding = FragmentMailDetailBinding.inflate(layoutInflater).apply {
            contentView.visibility = View.GONE
            loadingView.visibility = View.VISIBLE
            root.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
        return binding.root
    }

    /**
     * Resets per-view state. With mailLoaded false and mail null, markReadWhenReady does nothing
     * until a load callback runs again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cancelPendingRequests()
        binding.mailWebView.stopLoading()
        pendingErrorAction = null
        userVisible = false
        mailLoaded = false
        mail = null
        detailsExpanded = false
        pendingCalendarAction = null
        downloadingAttachmentIds.clear()
    }

    /**
     * This flag gates both mark-as-read and showing a deferred error dialog.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
        markReadWhenReady()
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    fun cancelPendingRequests() {
        UORequisitionCollection
            .getInstance()
            .cancel(this)
    }

    fun applyDarkMode(enabled: Boolean) {
        binding.mailWebView.setDarkMode(enabled)
    }

    private fun runPendingCalendarAction() {
        try {
            pendingCalendarAction?.invoke()
        } catch (e: Exception) {
            AppLogger.error("pressAddToCalender", "Error to execute lambda", e)
        }
    }

    /**
     * Returns true only when an action ran. The action is cleared after running, so it runs at
     * most once.
     */
    private fun runPendingErrorAction(): Boolean {
        val action = pendingErrorAction ?: return false
        action()
        pendingErrorAction = null
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val host = readHost ?: return
        val permission = AppPermission.READ_WRITE_CALENDAR
        if (requestCode == permission.requestCode) {
            // Looks up only the first permission string of READ_WRITE_CALENDAR in the result
            // arrays. If it is absent, nothing happens.
            val index = permissions.indexOf(permission.permissions.first())
            if (index >= 0 && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                // Runs whatever calendar step failed for lack of permission. Exceptions are
                // logged, not thrown.
                runPendingCalendarAction()
            }
            // Permissão negada de forma definitiva: oferece abrir as configurações do app
            if (index >= 0 && grantResults[index] == PackageManager.PERMISSION_DENIED &&
                !PermissionHelper.shouldShowRationale(this, permission)
            ) {
                host.showAlertDialogWithColors(
                    "Permissão",
                    "Por favor, conceda permissão para acessar o calendário para adicionar eventos.",
                    "Cancelar",
                    positiveListener = { host.openAppSettings() }
                )
            }
        }
    }

    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        // The hit test reflects the last touched element. Only links get the menu.
        val hitTestResult = binding.mailWebView.hitTestResult
        if (hitTestResult.type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            // A link with no URL shows no menu.
            val link = hitTestResult.extra ?: return
            menu.setHeaderTitle(link)
            menu.add(0, 1, 0, "Copiar URL")?.setOnMenuItemClickListener {
                copyLinkToClipboard(link)
                true
            }
            menu.add(0, 2, 0, "Compartilhar link")?.setOnMenuItemClickListener {
                shareLink(link)
                true
            }
        }
    }

    override fun onMailDetailError(error: Error) {
        // Each action clears itself once the dialog is shown. Only "MESSAGE_NOT_FOUND" passes true
        // and updates the folder count.
        pendingErrorAction = when (error.code) {
            "WITHOUT_CONNECTION" -> {
                {
                    readHost?.showAlertDialogWithColors(
                        getString(R.string.sem_conexao_titulo),
                        getString(R.string.sem_conexao_mensagem),
                        positiveListener = { notifyMailRemoved() }
                    )
                    pendingErrorAction = null
                }
            }

            "MESSAGE_NOT_FOUND" -> {
                {
                    readHost?.showAlertDialogWithColors(
                        getString(R.string.email_invalido_titulo),
                        getString(R.string.email_invalido_mensagem),
                        positiveListener = { notifyMailRemoved(true) }
                    )
                    pendingErrorAction = null
                }
            }

            else -> {
                {
                    readHost?.showAlertDialogWithColors(
                        getString(R.string.erro_inesperado_titulo),
                        getString(R.string.erro_inesperado_mensagem),
                        positiveListener = { notifyMailRemoved() }
                    )
                    pendingErrorAction = null
                }
            }
        }
        // The dialog is shown at once only while the page is visible. Otherwise it stays in
        // pendingErrorAction.
        if (userVisible) {
            runPendingErrorAction()
        }
    }

    private fun notifyMailRemoved(updateFolderCount: Boolean = false) {
        (activity as? ReadActivity)?.closeScreen()

        EventBus.getDefault().post(MailListRemoveEvent(listOf(mailPreview)))

        // MailDeletedEvent is posted only for a mail the server no longer has.
        if (updateFolderCount) {
            EventBus.getDefault().post(MailDeletedEvent(mailPreview, folder))
        }
    }

    override fun onMailDetailSuccess(
        email: String,
        folder: Folder,
        mail: Mail
    ) {
        // Runs before anything else. On this path fromRemote is still false, so when the page is
        // not visible and the preview is unread, an UNREAD action is sent for it.
        markAsUnread()
        // A body longer than Mail.MAX_BODY_LENGTH is neither saved nor shown. Its dialog closes
        // the screen, removes the mail from the list and marks it read.
        if (mail.body.length > Mail.MAX_BODY_LENGTH) {
            pendingErrorAction = {
                readHost?.showAlertDialogWithColors(
                    "Erro",
                    "Não foi possível exibir o conteúdo do e-mail.",
                    positiveListener = {
                        notifyMailRemoved()
                        markAsRead()
                    }
                )
            }

            if (userVisible) {
                runPendingErrorAction()
            }
        } else {
            // Saving to the store means the next open goes through onMailLoaded with fromRemote
            // set.
            MailStore.getInstance().saveMail(email, folder.folderName, mail)
            bindLoadedMail(mail)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(invoiceInserted: InvoiceInsertedEvent) {
        val mailUid = invoiceInserted.mailUid
        val result = "Barcode invoice insert mailUID [$mailUid]"
        val optionsActive = SchedulerOptions.getInstance().isEnabled()

        AppLogger.debug("InvoiceAttachment", "$result and options scheduler active [$optionsActive]")

        if (invoiceInserted.mailUid == mailUid && optionsActive) {
            AppLogger.debug("InvoiceAttachment", "Found mail with invoice")
            updateInvoiceAttachment(invoiceInserted.invoice)
        }
    }

    private fun updateInvoiceAttachment(attachmentInvoice: AttachmentInvoice) {
        // Matches by attachmentId. If no item matches, nothing happens.
        val posInvoice = binding.attachmentList.itemsAttachment.indexOfFirst {
            it.attachmentId == attachmentInvoice.attachmentId
        }

        if (posInvoice >= 0) {
            AppLogger.debug("InvoiceAttachment", "Found attachment in list")
            binding.attachmentList.itemsAttachment[posInvoice].attachmentInvoice = attachmentInvoice
            binding.attachmentList.refreshItem(posInvoice)
        }
    }

    override fun onWriteToPerson(person: Person) {
        Intent(context, WriteActivity::class.java).also {
            it.putExtra("person", person)
            it.putExtra("type", WriteActivity.WriteMode.NEW)
            startActivity(it)
        }
        AppMail.metrics.trackEvent(ScreenName.LEITURA, "escrever_para_contato")
    }

    override fun onInvoiceScheduleClick(attachmentInvoice: AttachmentInvoice) {
        AppMail.metrics.trackEvent(ScreenName.LEITURA, "agendar_pagamento")

        context?.let {
            val addToCalendar = {
                val calendarEvent = CalendarHelper
                    .getInstance()
                    .createInvoiceEvent(
                        it,
                        attachmentInvoice,
                        mailPreview,
                        AccountManager.currentEmail
                    )

                if (calendarEvent.eventId > 0L) {
                    attachmentInvoice.isAnswered = true
                    AppMail.db
                        .attachmentBarcodeDao()
                        .update(
                            attachmentInvoice.attachmentBarcode
                        )

                    AppLogger.debug(
                        "pressAddToCalender",
                        "Event added with id [${calendarEvent.eventId}]"
                    )

                    updateInvoiceAttachment(attachmentInvoice)
                    openCalendarEvent(calendarEvent)
                } else {
                    readHost?.showAlertDialogWithColors(
                        getString(R.string.erro_inesperado_titulo),
                        getString(R.string.erro_adicionar_evento_calendario)
                    )
                }
            }

            // On a permission error, the whole closure is kept and retried after the grant. Any
            // other exception is only logged.
            try {
                addToCalendar()
            } catch (e: PermissionRequiredException) {
                activity?.let { host ->
                    PermissionHelper.requestActivityPermission(host, AppPermission.READ_WRITE_CALENDAR)
                }
                pendingCalendarAction = addToCalendar
            } catch (e: Exception) {
                AppLogger.error("pressAddToCalender", "Error to scheduler invoice", e)
            }
        }
    }

    private fun openCalendarEvent(calendarEvent: CalendarEventResult) {
        context?.let {
            val uri: Uri = ContentUris.withAppendedId(
                CalendarContract.Events.CONTENT_URI,
                calendarEvent.eventId
            )
            val args = Intent(Intent.ACTION_VIEW, uri)
            // An exception here, e.g. when no activity handles the URI, is only logged.
            try {
                it.startActivity(args)
            } catch (e: Exception) {
                AppLogger.warn(
                    "openToEditCalendar",
                    "Cant open the calendar to edit event of id[${calendarEvent.eventId}]"
                )
            }
        }
    }

    override fun onPersonClick(person: Person) {
        onWriteToPerson(person)
    }

    override fun onOpenLink(uri: Uri) {
        activity?.let { LinkUtils.openUri(it, uri) }
    }

    override fun onAttachmentClick(attachment: Attachment) {
        AppMail.metrics.trackEvent(ScreenName.LEITURA, "selecionar_anexo")

        Intent(context, AttachmentPreviewActivity::class.java).also {
            it.putExtra(
                "attachment_id",
                attachment.generateId(folder, mailPreview)
            )
            it.putExtra("attachment", attachment)
            it.putExtra("folder", folder.folderName)
            it.putExtra("uid", mailPreview.uid)
            it.putExtra("only_preview", false)
            startActivity(it)
        }
    }

    /**
     * A queued local mail is shown with its concatenated body. Mark-as-read is not triggered,
     * since markAsRead skips these mails.
     */
    override fun onMailSendLoaded(mailSend: MailSend?) {
        if (mailSend != null) {
            mail = mailSend.mail
            mail?.body = mailSend.concatenatedBody
            mailLoaded = true
            postBind()
        }
    }

    /**
     * A cached mail is shown directly. With no cache, a server fetch starts and answers in
     * onMailDetailSuccess or onMailDetailError.
     */
    override fun onMailLoaded(mail: Mail?) {
        if (mail != null) {
            fromRemote = true
            bindLoadedMail(mail)
        } else {
            UOMailDetailRequest(
                AccountManager.currentEmail,
                folder,
                mailPreview,
                this
            ).enqueue()
        }
    }

    override fun onAttachmentsLoaded(mapItemsAttachments: Map<String, ItemAttachment>) {
        mapItemsAttachments.forEach {
            // Recording the ids limits download event handling to this mail's attachments.
            downloadingAttachmentIds.add(it.key)
            binding.attachmentList.itemsAttachment.add(it.value)
        }
        binding.attachmentList.refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(mailListEventReplace: MailListReplaceEvent) {
        // Only the first preview with the same uid is used, and only its star state is copied.
        mailListEventReplace
            .mails
            .firstOrNull { it.uid == mailPreview.uid }
            ?.let {
                updatePreviewStarred(it)
            }
    }

    private fun updatePreviewStarred(mailPreview: MailPreview) {
        this.mailPreview.starred = mailPreview.starred
        updateStarIcon()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(downloadSuccess: DownloadSuccessEvent) {
        if (downloadingAttachmentIds.contains(downloadSuccess.attachmentId)) {
            markAttachmentDownloaded(downloadSuccess.attachmentId, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(downloadFail: DownloadFailEvent) {
        if (downloadingAttachmentIds.contains(downloadFail.attachmentId)) {
            markAttachmentDownloaded(downloadFail.attachmentId, false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(downloadBegin: DownloadBeginEvent) {
        if (downloadingAttachmentIds.contains(downloadBegin.attachmentId)) {
            markAttachmentDownloading(downloadBegin.attachmentId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(downloadRemove: DownloadRemoveEvent) {
        // A removed download clears the item's downloaded flag.
        downloadRemove.attachmentIds.forEach { attachmentId ->
            if (downloadingAttachmentIds.contains(attachmentId)) {
                markAttachmentDownloaded(attachmentId, false)
            }
        }
    }

    override fun onPageLoaded() {
        binding.webViewProgress.visibility = View.GONE
        // Dark mode is applied before the web view is made visible.
        binding.mailWebView.setDarkMode(ThemeManager().isDarkTheme())
        binding.mailWebView.visibility = View.VISIBLE
    }

    companion object {
        private const val MAIL_PREVIEW_EXTRA = "mail_preview"
        private const val FOLDER_EXTRA = "folder"
        private const val LOCAL_ID_EXTRA = "local_id"

        /**
         * Pass -1 as localId for a mail that is not in the local send queue.
         */
        fun newInstance(
            mailPreview: MailPreview,
            folder: Folder,
            localId: Long
        ): MailDetailFragment {
            return MailDetailFragment()
                .apply {
                    arguments = Bundle()
                        .apply {
                            putParcelable(
                                MAIL_PREVIEW_EXTRA,
                                MailPreviewParcelable(
                                    mailPreview
                                )
                            )
                            putParcelable(FOLDER_EXTRA, FolderParcelable(folder))
                            putLong(LOCAL_ID_EXTRA, localId)
                        }
                }
        }
    }
}
