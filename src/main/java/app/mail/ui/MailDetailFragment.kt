/*
 * Shows one mail inside a reading pager page. It loads the mail from a queued send when localId is
 * set; otherwise it asks MailReadStore and falls back to a UOMailDetailRequest. It then binds the
 * header, recipients, calendar invite, attachments and HTML body on the main looper. Marking as
 * read depends on flags set by separate callbacks: userVisible from setUserVisibleHint, mailLoaded
 * from the load callbacks, and fromRemote or unreadSent. markReadWhenReady therefore acts only
 * once the page is both visible and loaded. Errors wait in pendingErrorAction until the page is
 * visible, calendar work blocked by permissions waits in pendingCalendarAction, and EventBus
 * events keep the star, download and invoice states in step.
 */
package app.mail.ui

import app.login.AccountManager
import app.cache.MailReadStore
import app.cache.PaymentSchedulerManager
import app.launcher.BaseMailActivity
import app.launcher.CalendarPermission
import app.launcher.CalendarSync
import app.launcher.PermissionDeniedException
import app.launcher.requestPermissionsFromFragment
import app.launcher.shouldShowRationaleFromFragment
import app.mail.holder.AttachmentIdHolder
import app.mail.holder.AttachmentIdList
import app.mail.holder.AttachmentIdRecord
import app.mail.holder.AttachmentIdWrapper
import app.mail.holder.InvoiceInserted
import app.mail.holder.MailAccessList
import app.mail.holder.MailPreviewList
import app.mail.holder.PreviewFolderMove
import app.mail.holder.PreviewFolderRecord
import app.mail.invoice.InvoiceAttachmentHandler
import app.mail.invoice.InvoiceDetector
import app.mail.invoice.PaymentEvent
import app.notification.MailNotifier
import app.util.UrlOpener
import app.util.isSameDay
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
import android.view.Menu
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
import app.binding.ReadFragmentBinding
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.Locale
import java.util.UUID
import app.logging.AppLogger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import app.mail.send.SendMailManager
import app.attachment.ThemeManager
import htmleditor.MailWebViewClient
import htmleditor.MailtoHelper

/**
 * Receives the callbacks of the detail request, the read store, the person and attachment lists,
 * the web view client and the attachment status loader. Each callback changes the shared fields
 * below, so their order matters more than the order of the methods in this class.
 */
class MailDetailFragment :
    Fragment(),
    UOMailDetailRequest.Listener,
    MailReadStore.MailSendLoadListener,
    MailReadStore.Listener,
    ReadPersonListLayout.Listener,
    AttachmentListLayout.Listener,
    MailWebViewClient.Listener,
    AttachmentStatusLoader.LoadListener {

    /**
     * Replaced on every onCreateView. onCreateView checks isInitialized on it to tell a recreated
     * view from the first one. Every method that touches views assumes it has been set.
     */
    private lateinit var binding: ReadFragmentBinding

    /**
     * Read lazily from the arguments written by newInstance. Both !! operators throw if the
     * fragment was created without those arguments.
     */
    val folder: Folder by lazy { arguments?.getParcelable<FolderParcelable>(FOLDER_EXTRA)!!.folder!! }
    /**
     * -1 means a server mail. Any other value is the row key handed to MailReadStore.loadMailSend
     * (see isRemoteMail).
     */
    val localId: Long by lazy { arguments?.getLong(LOCAL_ID_EXTRA, -1L) ?: -1L }

    /**
     * Used only by sendCalendarAnswer, which passes it the id of the stored MailSend.
     */
    private val sendManager: SendMailManager by inject()

    /**
     * Expanded state of the header details and of the event details. bindMail and
     * bindCalendarEvent always show both sections collapsed.
     */
    private var detailsExpanded = false
    private var eventDetailsExpanded = false
    /**
     * Ids of the attachments reported by AttachmentStatusLoader for this mail. The download events
     * below are ignored for any id that is not in this set.
     */
    private val downloadingAttachmentIds = mutableSetOf<String>()
    /**
     * Calendar work that threw PermissionDeniedException, replayed by runPendingCalendarAction
     * after the permission is granted. Only the most recent failed action is kept.
     */
    private var pendingCalendarAction: (() -> Unit)? = null
    /**
     * Error dialog prepared while the page may still be off screen. runPendingErrorAction runs it
     * and clears it once the page is visible.
     */
    private var pendingErrorAction: (() -> Unit)? = null
    /**
     * Mirrors setUserVisibleHint. It stays false for pager pages preloaded next to the current
     * one.
     */
    private var userVisible = false
    /**
     * True once the mail came from the MailReadStore cache rather than from the detail request.
     * When true, markAsRead sends READ to the server and markAsUnread does nothing.
     */
    private var fromRemote = false
    /**
     * Set when markAsUnread sent UNREAD for a preloaded page, so the page sends READ once it shows.
     */
    private var unreadSent = false
    /**
     * Set once a mail is held in mail; markReadWhenReady waits for it. It is cleared in
     * onDestroyView.
     */
    private var mailLoaded = false
    /**
     * Null until a load callback delivers a mail, and null again after onDestroyView. bindMail
     * returns early while it is null.
     */
    var mail: Mail? = null
        private set

    /**
     * Read from the arguments on every access and forced with !!, so a fragment without a preview
     * argument throws here.
     */
    val mailPreview: MailPreview
        get() = arguments?.getParcelable<MailPreviewParcelable>(MAIL_PREVIEW_EXTRA)?.mailPreview!!

    /**
     * Null when the fragment is detached or its activity is not a BaseMailActivity. Toasts and
     * dialogs sent through it are then skipped.
     */
    private val readHost: BaseMailActivity?
        get() = activity as? BaseMailActivity

    /**
     * Lets the host ask whether this page has its mail loaded; the answer turns false again after
     * onDestroyView.
     */
    fun isMailLoaded(): Boolean = mailLoaded

    /**
     * Called from both setUserVisibleHint and bindLoadedMail, and whichever comes last does the
     * work. A pending error takes priority: when one runs, the mail is not marked read. Example: a
     * preloaded page finishes loading while userVisible is false, so the call returns. When the
     * user swipes to it, setUserVisibleHint(true) calls this again, mailLoaded is now true, and
     * the mail is marked read and its notification cancelled.
     */
    private fun markReadWhenReady() {
        if (!userVisible) return
        if (runPendingErrorAction()) return
        if (!mailLoaded) return
        markAsRead()
        showMailActions()
        AppLogger.info("READ_ACTIVITY", "folder: ${folder.folderName} uid: ${mailPreview.uid}")
    }

    /**
     * True when the page shows a queued send from the local send table instead of a server mail.
     */
    private fun isRemoteMail(): Boolean = localId != -1L

    /**
     * The loaded mail takes its star state from the preview, so a star toggled in the list wins.
     * Binding is posted to the main looper, while mailLoaded is set at once so that
     * markReadWhenReady can go ahead in the same call.
     */
    private fun bindLoadedMail(mail: Mail) {
        mail.starred = mailPreview.starred
        this.mail = mail
        postBind()
        mailLoaded = true
        markReadWhenReady()
    }

    /**
     * Does nothing for queued sends. For server mails, the shared preview is flipped to read
     * before PreviewFolderMove is posted, so receivers of the event see the new state.
     */
    private fun markAsRead() {
        if (!isRemoteMail()) {
            mailPreview.read = true
            // The READ request goes to the server only for mails that came from MailStore or whose
            // UNREAD was sent while preloaded. The local preview and the list event are updated in
            // every non-queued case.
            if (fromRemote || unreadSent) {
                UOMailActionRequest(
                    folder,
                    listOf(mailPreview),
                    MailData.Action.READ,
                    null
                ).enqueue()
            }
            EventBus.getDefault().post(PreviewFolderMove(mailPreview, folder))
        }
    }

    /**
     * Acts only when four things hold: the page is not visible, the preview is unread, the mail
     * did not come from the store cache, and it is not a queued send. In practice this means a
     * preloaded page whose mail was just fetched by the detail request. Setting unreadSent makes
     * the later markAsRead send READ even though fromRemote stays false.
     */
    private fun markAsUnread() {
        if (!userVisible && !mailPreview.read && !fromRemote && !isRemoteMail()) {
            UOMailActionRequest(
                folder,
                listOf(mailPreview),
                MailData.Action.UNREAD,
                null
            ).enqueue()
            unreadSent = true
        }
    }

    /**
     * Items are matched through generateId with the same folder and preview used by
     * onAttachmentSelected and updateInvoiceAttachment. Each matching cell is flagged as
     * downloading and rebound.
     */
    private fun markAttachmentDownloading(attachmentId: String) {
        binding.listAttachment.itemsAttachment.forEachIndexed { index, attachment ->
            if (attachment.attachment.generateId(folder, mailPreview) == attachmentId) {
                attachment.isDownloading = true
                attachment.isDownloaded = false
                binding.listAttachment.rebindCell(index)
            }
        }
    }

    /**
     * downloaded is false both for a failed download and for a removed one. In both cases the
     * downloading state is cleared.
     */
    private fun markAttachmentDownloaded(attachmentId: String, downloaded: Boolean) {
        binding.listAttachment.itemsAttachment.forEachIndexed { index, attachment ->
            if (attachment.attachment.generateId(folder, mailPreview) == attachmentId) {
                attachment.isDownloading = false
                attachment.isDownloaded = downloaded
                binding.listAttachment.rebindCell(index)
            }
        }
    }

    /**
     * Runs on the main looper through postBind, fills the header, recipient rows, calendar card
     * and attachment list, then loads the body. The web view stays invisible behind
     * progressWebView until onPageReady.
     */
    private fun bindMail() {
        val mail = mail ?: return

        binding.constraintMail.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE

        binding.cellRead.txtSubject.text = mail.getDisplaySubject()
        binding.cellRead.txtSender.text = mail.sender.getDisplayName()
        binding.cellRead.txtSenderLetter.text = mail.sender.getFirstChar()
        binding.cellRead.imgSenderColor.setColorFilter(mail.sender.getColor())
        binding.cellRead.txtDate.text = mail.getFullDate()

        updateStarIcon()
        binding.cellRead.frameStarred.setOnClickListener { toggleStarred(it) }
        binding.cellRead.frameStarred.visibility = if (folder.isOutbox()) View.INVISIBLE else View.VISIBLE
        binding.cellRead.imgBtnPriority.visibility = if (mail.hasPriority) View.VISIBLE else View.GONE

        // The sender list is replaced, but To, Cc and Bcc are appended to. Appending relies on
        // each onCreateView inflating a fresh binding with empty lists.
        binding.cellRead.listFrom.persons = mutableListOf(mail.sender)
        binding.cellRead.listFrom.setListener(this)
        binding.cellRead.listFrom.rebuild()

        // Rows with no recipients are hidden instead of shown empty.
        if (mail.to.isNotEmpty()) {
            binding.cellRead.listTo.persons.addAll(mail.to)
            binding.cellRead.listTo.setListener(this)
            binding.cellRead.listTo.rebuild()
        } else {
            binding.cellRead.lnTo.visibility = View.GONE
        }

        if (mail.cc.isNotEmpty()) {
            binding.cellRead.listCc.persons.addAll(mail.cc)
            binding.cellRead.listCc.setListener(this)
            binding.cellRead.listCc.rebuild()
        } else {
            binding.cellRead.lnCc.visibility = View.GONE
        }

        if (mail.bcc.isNotEmpty()) {
            binding.cellRead.listBcc.persons.addAll(mail.bcc)
            binding.cellRead.listBcc.setListener(this)
            binding.cellRead.listBcc.rebuild()
        } else {
            binding.cellRead.lnBcc.visibility = View.GONE
        }

        binding.cellRead.txtDetails.setOnClickListener { toggleDetails(it) }
        // The header always starts collapsed on bind, with the "see more details" label.
        binding.cellRead.lnExpand.visibility = View.GONE
        binding.cellRead.txtDetails.setText(R.string.ver_mais_detalhes)

        // The event card is hidden unless bindCalendarEvent meets a REQUEST. The attachment items
        // are cleared here because onAttachmentsLoaded adds them back.
        binding.eventInclude.constraintLayout.visibility = View.GONE
        binding.listAttachment.itemsAttachment.clear()
        binding.listAttachment.setListener(this)
        binding.listAttachment.outbox = folder.isOutbox()
        mail.calendar?.let { bindCalendarEvent(it) }

        // The loader reports through onAttachmentsLoaded, which fills both the attachment list and
        // downloadingAttachmentIds.
        AttachmentStatusLoader(folder, mail, this)
            .execute(mail.attachments)
        binding.webViewBody.visibility = View.INVISIBLE
        binding.progressWebView.visibility = View.VISIBLE
        // The client calls back onLinkOpened for tapped links and onPageReady when the body has
        // rendered.
        binding.webViewBody.webViewClient = MailWebViewClient(this, MailtoHelper())
        // The body is loaded first, then the invoice attachments are processed. preloadAttachments
        // returns at once unless payment scheduling is on and the mail is detected as an invoice.
        Thread {
            binding.webViewBody.loadHtmlData(mail.getBodyWithMetaViewport(), mail.mimeType)
            preloadAttachments(mail)
        }.run()

        // Enables the long-press link menu built in onCreateContextMenu.
        registerForContextMenu(binding.webViewBody)
    }

    /**
     * Defers bindMail to the main looper, because it touches binding and the views. Any caller
     * thread is fine.
     */
    private fun postBind() {
        Handler(Looper.getMainLooper()).post {
            bindMail()
        }
    }

    /**
     * The new state is the inverse of the preview's current state. The show or hide animation
     * plays here, and the state change and server request go through sendStarredAction.
     */
    private fun toggleStarred(v: View) {
        val mailStarred = !mailPreview.starred

        if (mailStarred) {
            binding.cellRead.imgStarred.visibility = View.VISIBLE
            binding.cellRead.imgStarred.startAnimation(
                AnimationUtils.loadAnimation(context, R.anim.mail_preview_starred_animation)
            )
        } else {
            binding.cellRead.imgStarred.startAnimation(
                AnimationUtils.loadAnimation(context, R.anim.mail_preview_not_starred_animation)
            )
            binding.cellRead.imgStarred.visibility = View.GONE
        }

        sendStarredAction(mailStarred)
    }

    /**
     * Updates the shared preview first and posts PreviewFolderMove, then records the metric.
     * Finally it enqueues STARRED or UNSTARRED for this preview in this folder.
     */
    private fun sendStarredAction(mailStarred: Boolean) {
        mailPreview.starred = mailStarred

        EventBus.getDefault().post(PreviewFolderMove(mailPreview, folder))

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

    /**
     * Reads only the preview, so it also reflects star changes copied in by updatePreviewStarred
     * from MailAccessList events.
     */
    private fun updateStarIcon() {
        val mailStarred = mailPreview.starred

        if (mailStarred) {
            binding.cellRead.imgStarred.visibility = View.VISIBLE
        } else {
            binding.cellRead.imgStarred.visibility = View.GONE
        }
    }

    /**
     * If there is no context or no clipboard service, nothing is copied and no error is raised.
     */
    private fun copyLinkToClipboard(link: String) {
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = ClipData.newPlainText("br.com.obnelia.mail.uolhost", link)
        clipboard?.setPrimaryClip(clip)
    }

    /**
     * Opens a system chooser for plain text. If starting it throws, the exception is only logged.
     */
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

    /**
     * The if expression sets the toggle label as a side effect and yields the visibility for the
     * detail rows.
     */
    private fun toggleDetails(v: View) {
        detailsExpanded = !detailsExpanded

        binding.cellRead.lnExpand.visibility = if (detailsExpanded) {
            binding.cellRead.txtDetails.setText(R.string.ocultar_detalhes)
            View.VISIBLE
        } else {
            binding.cellRead.txtDetails.setText(R.string.ver_mais_detalhes)
            View.GONE
        }
    }

    /**
     * REQUEST shows the invitation card with reply buttons. CANCEL removes the event from the
     * device calendar at once, without showing the card. Any other method leaves the card hidden.
     * All dates are formatted with the pt-BR locale.
     */
    private fun bindCalendarEvent(calendarEvent: CalendarEvent) {
        when (calendarEvent.method) {
            CalendarEvent.MethodType.REQUEST -> {
                binding.eventInclude.constraintLayout.visibility = View.VISIBLE

                val monthFormatter = SimpleDateFormat("MMMM", Locale("pt", "BR"))
                val dayFormatter = SimpleDateFormat("d", Locale("pt", "BR"))

                binding.eventInclude.txtEventTitle.text = calendarEvent.summary
                binding.eventInclude.txtEventLocation.text = calendarEvent.location
                binding.eventInclude.txtEventDay.text = dayFormatter.format(calendarEvent.startTime)
                binding.eventInclude.txtEventMonth.text = monthFormatter.format(calendarEvent.startTime)

                val sCalendar = GregorianCalendar().apply { timeInMillis = calendarEvent.startTime }
                val eCalendar = GregorianCalendar().apply { timeInMillis = calendarEvent.endTime }

                // Example: an event from 10:00 to 11:00 on the current day reads "hoje, 10:00 -
                // 11:00". On another single day, the full weekday name replaces "hoje". An event
                // spanning several days gets its start and end on two lines in the "EEE, d MMM
                // yyyy HH:mm" pattern.
                if (sCalendar.isSameDay(eCalendar)) {
                    val timeFormatter = SimpleDateFormat("HH:mm", Locale("pt", "BR"))
                    val dateFormatter = SimpleDateFormat("EEEE", Locale("pt", "BR"))
                    val dateTitle = if (sCalendar.isSameDay(GregorianCalendar())) {
                        "hoje"
                    } else {
                        dateFormatter.format(calendarEvent.startTime)
                    }

                    binding.eventInclude.txtEventDate.text =
                            dateTitle +
                            ", " +
                            timeFormatter.format(calendarEvent.startTime) +
                            " - " +
                            timeFormatter.format(calendarEvent.endTime)
                } else {
                    val dateFormatter = SimpleDateFormat("EEE, d MMM yyyy HH:mm", Locale("pt", "BR"))
                    binding.eventInclude.txtEventDate.text =
                            dateFormatter.format(calendarEvent.startTime) +
                            "\n" +
                            dateFormatter.format(calendarEvent.endTime)
                }

                binding.eventInclude.txtEventExpand.setOnClickListener { toggleEventDetails(it) }
                binding.eventInclude.txtEventExpand.text = getString(R.string.ver_detalhes_evento)
                binding.eventInclude.lnEventExpand.visibility = View.GONE

                // Attendees are listed by e-mail address only, each wrapped in a Person. Tapping
                // one opens a new message through onPersonSelected.
                calendarEvent.attendees.forEach {
                    binding.eventInclude.listEventAttendees.persons.add(Person(it.email))
                }
                binding.eventInclude.listEventAttendees.setListener(this)
                binding.eventInclude.listEventAttendees.rebuild()

                // The invite file is found by exact filename. If neither name matches, the reply
                // buttons still update the calendar, but sendCalendarAnswer logs a warning and
                // sends nothing.
                val attachmentInvite = mail?.attachments
                    ?.firstOrNull { it.filename in listOf("invite.ics", "meeting.ics") }

                binding.eventInclude.btnEventAccept.setOnClickListener { acceptInvite(calendarEvent, attachmentInvite, it) }
                binding.eventInclude.btnEventMaybe.setOnClickListener { tentativeInvite(calendarEvent, attachmentInvite, it) }
                binding.eventInclude.btnEventCancel.setOnClickListener { declineInvite(calendarEvent, attachmentInvite, it) }
            }
            CalendarEvent.MethodType.CANCEL -> deleteCalendarEvent(calendarEvent, null)
            else ->
            {

            }
        }
    }

    /**
     * v is kept only so that the retry closure repeats the same call. A null context skips the
     * removal and stores no retry.
     */
    private fun deleteCalendarEvent(calendarEvent: CalendarEvent, v: View?) {
        val context = context ?: return
        try {
            CalendarSync.instance
                .removeEvent(context, calendarEvent, AccountManager.currentEmail)
        } catch (e: PermissionDeniedException) {
            requestPermissionsFromFragment(CalendarPermission.READ_WRITE_CALENDAR)
            // The retry runs only the calendar removal again; the answer is not sent again.
            pendingCalendarAction = { deleteCalendarEvent(calendarEvent, v) }
        }
    }

    /**
     * Same pattern as toggleDetails, but for the event section's rows and label.
     */
    private fun toggleEventDetails(v: View) {
        eventDetailsExpanded = !eventDetailsExpanded

        binding.eventInclude.lnEventExpand.visibility = if (eventDetailsExpanded) {
            binding.eventInclude.txtEventExpand.text = getString(R.string.ocultar_detalhes_evento)
            View.VISIBLE
        } else {
            binding.eventInclude.txtEventExpand.text = getString(R.string.ver_detalhes_evento)
            View.GONE
        }
    }

    /**
     * Adds the event with add set to true, then sends ACCEPTED. The pressed button is disabled and
     * the other two are enabled, so the answer can be changed later. A permission failure in
     * addCalendarEvent does not stop the answer from being sent.
     */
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
        v.isEnabled = false
        binding.eventInclude.btnEventMaybe.isEnabled = true
        binding.eventInclude.btnEventCancel.isEnabled = true
    }

    /**
     * Same flow as acceptInvite, but passes add as false to syncEvent and sends TENTATIVE.
     */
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
        binding.eventInclude.btnEventAccept.isEnabled = true
        binding.eventInclude.btnEventCancel.isEnabled = true
    }

    /**
     * Removes the event from the device calendar instead of syncing it, then sends DECLINED and
     * swaps the button states the same way.
     */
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
        binding.eventInclude.btnEventAccept.isEnabled = true
        binding.eventInclude.btnEventMaybe.isEnabled = true
    }

    /**
     * add is forwarded to CalendarSync.syncEvent unchanged. A null context skips the sync and
     * stores no retry.
     */
    private fun addCalendarEvent(calendarEvent: CalendarEvent, add: Boolean, v: View) {
        val context = context ?: return

        try {
            CalendarSync.instance
                .syncEvent(context, calendarEvent, AccountManager.currentEmail, add)
        } catch (e: PermissionDeniedException) {
            requestPermissionsFromFragment(CalendarPermission.READ_WRITE_CALENDAR)
            // The retry runs only the calendar sync again; the answer is not sent again.
            pendingCalendarAction = { addCalendarEvent(calendarEvent, add, v) }
        }
    }

    /**
     * Builds a reply mail from the account to the invite's sender carrying the .ics attachment. It
     * stores the reply as a MailSend with a Reference to the original folder, uid and REPLY_INVITE
     * type, then hands its row id to the send manager. Example: subject "Convite: Reunião" with
     * TENTATIVE gives the title "Aceito provisoriamente: Reunião".
     */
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

        val date = DateFormat().formatUolDate(GregorianCalendar())
        var title = when (answer) {
            CalendarEvent.Answer.ACCEPTED -> "Aceito: "
            CalendarEvent.Answer.TENTATIVE -> "Aceito provisoriamente: "
            CalendarEvent.Answer.DECLINED -> "Recusado: "
        }
        title += mailPreview.subject.removePrefix("Convite: ")

        // The attachment is changed in place, and it is the same object held in the bound mail's
        // attachment list.
        attachment.inviteAnswer = answer.value

        // The id is the low 32 bits of the most significant half of a random UUID.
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

        // add returns a nullable id; when it is null, the reply stays unsent.
        AppMail.db.mailSendDao().add(mailSend)?.let {
            sendManager.send(it.toLong())
        }
    }

    /**
     * Cancels the system notification of this mail for the current account, if there is one. A
     * detached fragment skips this.
     */
    private fun showMailActions() {
        context?.let {
            MailNotifier.cancelMail(it, folder, AccountManager.currentEmail, mailPreview)
        }
    }

    /**
     * Handles at most the first five attachments. For example, with 8 attachments, subList(0, 5)
     * covers indexes 0 to 4. Each one gets an id built from the folder and the mail, and any
     * invoice found comes back later as an InvoiceInserted event.
     */
    private fun preloadAttachments(mail: Mail) {
        if (!PaymentSchedulerManager.instance.isPaymentSchedulerActive() || !InvoiceDetector.instance.isInvoice(mail)) return

        val attachments = if (mail.attachments.size > 5) {
            mail.attachments.subList(0, 5)
        } else {
            mail.attachments
        }

        attachments.forEach { attachment ->
            val attachmentId = attachment.generateId(folder, mail)
            InvoiceAttachmentHandler.instance.process(
                attachment,
                folder,
                mailPreview,
                attachmentId
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Loading starts in onCreate, before any view exists, and again in onCreateView when the
        // view is recreated. Binding is posted to the main looper by postBind.
        loadMail()
    }

    /**
     * Queued sends answer through onMailSendLoaded. Server mails answer through onMailLoaded,
     * which starts a detail request when the store has nothing cached.
     */
    private fun loadMail() {
        if (isRemoteMail()) {
            MailReadStore.instance.loadMailSend(this, localId)
        } else {
            MailReadStore.instance.loadMail(
                this,
                AccountManager.currentEmail,
                folder.folderName,
                mailPreview.uid
            )
        }
    }

    /**
     * The subscription lasts from onAttach to onDetach, a longer span than the view's lifetime.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    /**
     * A binding that is already set means onDestroyView cleared mail and mailLoaded, so the mail
     * is loaded again. On the first creation, onCreate has already started the load.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewRecreated = this::binding.isInitialized
        binding = ReadFragmentBinding.inflate(layoutInflater).apply {
            constraintMail.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            root.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
        if (viewRecreated) loadMail()
        return binding.root
    }

    /**
     * Cancels requests that use this fragment as listener and stops the web view. It then resets
     * the state tied to the view, so a recreated view starts from a fresh load.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cancelPendingRequests()
        binding.webViewBody.stopLoading()
        pendingErrorAction = null
        userVisible = false
        mailLoaded = false
        mail = null
        detailsExpanded = false
        pendingCalendarAction = null
        downloadingAttachmentIds.clear()
    }

    /**
     * Becoming visible may run a pending error or mark the mail read. Losing visibility only
     * clears the flag.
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

    /**
     * Cancels every request in UORequisitionCollection registered with this fragment as its key.
     */
    fun cancelPendingRequests() {
        UORequisitionCollection
            .instance
            .cancel(this)
    }

    /**
     * Needs the view to exist, because it goes straight to binding.
     */
    fun applyDarkMode(enabled: Boolean) {
        binding.webViewBody.applyForceDark(enabled)
    }

    /**
     * Errors thrown by the replayed action, including another PermissionDeniedException, are
     * logged instead of propagated.
     */
    private fun runPendingCalendarAction() {
        try {
            pendingCalendarAction?.invoke()
        } catch (e: Exception) {
            AppLogger.error("pressAddToCalender", "Error to execute lambda", e)
        }
    }

    /**
     * Returns true when an error was pending, which stops markReadWhenReady from marking the mail
     * read. The action is cleared here after it runs.
     */
    private fun runPendingErrorAction(): Boolean {
        val action = pendingErrorAction ?: return false
        action()
        pendingErrorAction = null
        return true
    }

    /**
     * Handles only the calendar request code, and finds the result by the first permission of that
     * group. A grant replays the stored calendar action. A denial combined with no rationale to
     * show leads to the settings dialog below.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val host = readHost ?: return
        val permission = CalendarPermission.READ_WRITE_CALENDAR
        if (requestCode == permission.requestCode) {
            val index = permissions.indexOf(permission.permissions.first())
            if (index >= 0 && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                runPendingCalendarAction()
            }
            // Permissão negada de forma definitiva: oferece abrir as configurações do app
            if (index >= 0 && grantResults[index] == PackageManager.PERMISSION_DENIED &&
                !shouldShowRationaleFromFragment(permission)
            ) {
                host.showAlertDialog(
                    "Permissão",
                    "Por favor, conceda permissão para acessar o calendário para adicionar eventos.",
                    "Cancelar",
                    positiveAction = { host.openAppSettings() }
                )
            }
        }
    }

    /**
     * Adds copy and share entries only when the long-press hits a link anchor with a URL. For any
     * other target the menu stays empty.
     */
    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        val hitTestResult = binding.webViewBody.hitTestResult
        if (hitTestResult.type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            val link = hitTestResult.extra ?: return
            menu.setHeaderTitle(link)
            menu.add(Menu.NONE, 1, Menu.NONE, "Copiar URL")?.setOnMenuItemClickListener {
                copyLinkToClipboard(link)
                true
            }
            menu.add(Menu.NONE, 2, Menu.NONE, "Compartilhar link")?.setOnMenuItemClickListener {
                shareLink(link)
                true
            }
        }
    }

    /**
     * Turns the error code into a stored dialog action instead of showing it at once, because the
     * page may still be off screen. Each dialog's positive action closes the screen and posts the
     * preview as removed. MESSAGE_NOT_FOUND also asks for the folder count update.
     */
    override fun onMailDetailError(error: Error) {
        pendingErrorAction = when (error.code) {
            "WITHOUT_CONNECTION" -> {
                {
                    readHost?.showAlertDialog(
                        getString(R.string.sem_conexao_titulo),
                        getString(R.string.sem_conexao_mensagem),
                        positiveAction = { notifyMailRemoved() }
                    )
                    pendingErrorAction = null
                }
            }

            "MESSAGE_NOT_FOUND" -> {
                {
                    readHost?.showAlertDialog(
                        getString(R.string.email_invalido_titulo),
                        getString(R.string.email_invalido_mensagem),
                        positiveAction = { notifyMailRemoved(true) }
                    )
                    pendingErrorAction = null
                }
            }

            else -> {
                {
                    readHost?.showAlertDialog(
                        getString(R.string.erro_inesperado_titulo),
                        getString(R.string.erro_inesperado_mensagem),
                        positiveAction = { notifyMailRemoved() }
                    )
                    pendingErrorAction = null
                }
            }
        }
        if (userVisible) {
            runPendingErrorAction()
        }
    }

    /**
     * Closes the screen only when the host is a ReadActivity, then posts a MailPreviewList holding
     * just this preview.
     */
    private fun notifyMailRemoved(updateFolderCount: Boolean = false) {
        (activity as? ReadActivity)?.closeScreen()

        EventBus.getDefault().post(MailPreviewList(listOf(mailPreview)))

        // PreviewFolderRecord is posted only for a mail the server no longer has.
        if (updateFolderCount) {
            EventBus.getDefault().post(PreviewFolderRecord(mailPreview, folder))
        }
    }

    override fun onMailDetailSuccess(
        email: String,
        folder: Folder,
        mail: Mail
    ) {
        // Runs before anything else. On this path fromRemote is still false, so when the page is
        // not visible and the preview is unread, an UNREAD action is sent for it (and READ once
        // the page shows).
        markAsUnread()
        // A body over Mail.MAX_BODY_LENGTH is neither cached nor bound, so mailLoaded stays false.
        // That is why the dialog's positive action calls markAsRead itself.
        if (mail.body.length > Mail.MAX_BODY_LENGTH) {
            pendingErrorAction = {
                readHost?.showAlertDialog(
                    "Erro",
                    "Não foi possível exibir o conteúdo do e-mail.",
                    positiveAction = {
                        notifyMailRemoved()
                        markAsRead()
                    }
                )
            }

            if (userVisible) {
                runPendingErrorAction()
            }
        } else {
            // The mail is cached before binding, so a recreated view finds it through onMailLoaded
            // without another request.
            MailReadStore.instance.addMail(email, folder.folderName, mail)
            bindLoadedMail(mail)
        }
    }

    /**
     * Delivered on the main thread in posting order. The event is matched to this page by uid
     * only, and it is ignored while payment scheduling is off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(invoiceInserted: InvoiceInserted) {
        val mailUid = invoiceInserted.mailUid
        val result = "Barcode invoice insert mailUID [$mailUid]"
        val optionsActive = PaymentSchedulerManager.instance.isPaymentSchedulerActive()

        AppLogger.debug("InvoiceAttachment", "$result and options scheduler active [$optionsActive]")

        if (invoiceInserted.mailUid == mailPreview.uid && optionsActive) {
            AppLogger.debug("InvoiceAttachment", "Found mail with invoice")
            updateInvoiceAttachment(invoiceInserted.attachmentId, invoiceInserted.invoice)
        }
    }

    /**
     * Finds the attachment by generated id and attaches the invoice data to it. If no item
     * matches, for example before onAttachmentsLoaded has run, nothing changes.
     */
    private fun updateInvoiceAttachment(attachmentId: String, attachmentInvoice: AttachmentInvoice) {
        val posInvoice = binding.listAttachment.itemsAttachment.indexOfFirst {
            it.attachment.generateId(folder, mailPreview) == attachmentId
        }

        if (posInvoice >= 0) {
            AppLogger.debug("InvoiceAttachment", "Found attachment in list")
            binding.listAttachment.itemsAttachment[posInvoice].attachmentInvoice = attachmentInvoice
            binding.listAttachment.rebindCell(posInvoice)
        }
    }

    /**
     * Opens the composer in NEW mode addressed to the tapped person.
     */
    override fun onPersonSelected(person: Person) {
        Intent(context, WriteActivity::class.java).also {
            it.putExtra("person", person)
            it.putExtra("type", WriteActivity.WriteMode.NEW)
            startActivity(it)
        }
        AppMail.metrics.trackEvent(ScreenName.LEITURA, "escrever_para_contato")
    }

    /**
     * The calendar work is wrapped in a lambda so that, on PermissionDeniedException, the same
     * closure can be stored and replayed after the grant. Any other exception is only logged. A
     * null context skips everything.
     */
    override fun onInvoiceCalendarRequested(attachmentInvoice: AttachmentInvoice) {
        AppMail.metrics.trackEvent(ScreenName.LEITURA, "agendar_pagamento")

        context?.let {
            val addToCalendar: () -> Unit = {
                val calendarEvent = CalendarSync.instance
                    .createInvoiceEvent(
                        it,
                        attachmentInvoice,
                        mailPreview,
                        AccountManager.currentEmail
                    )

                // createInvoiceEvent keeps the new calendar event id in alarmTime.
                if (calendarEvent.alarmTime > 0L) {
                    attachmentInvoice.isAnswered = true
                    // The stored barcode row of this invoice's attachment is marked answered too.
                    val attachmentId = binding.listAttachment.itemsAttachment
                        .firstOrNull { item -> item.attachmentInvoice === attachmentInvoice }
                        ?.attachment?.generateId(folder, mailPreview)
                    attachmentId?.let { id ->
                        AppMail.db.attachmentBarcodeDao()[id]?.let { barcode ->
                            barcode.isAnswered = true
                            AppMail.db.attachmentBarcodeDao().update(barcode)
                        }
                    }

                    AppLogger.debug(
                        "pressAddToCalender",
                        "Event added with id [${calendarEvent.alarmTime}]"
                    )

                    attachmentId?.let { id -> updateInvoiceAttachment(id, attachmentInvoice) }
                    openCalendarEvent(calendarEvent)
                } else {
                    readHost?.showAlertDialog(
                        getString(R.string.erro_inesperado_titulo),
                        getString(R.string.erro_adicionar_evento_calendario)
                    )
                }
            }

            try {
                addToCalendar()
            } catch (e: PermissionDeniedException) {
                requestPermissionsFromFragment(CalendarPermission.READ_WRITE_CALENDAR)
                pendingCalendarAction = addToCalendar
            } catch (e: Exception) {
                AppLogger.error("pressAddToCalender", "Error to scheduler invoice", e)
            }
        }
    }

    /**
     * Appends alarmTime as the row id to the calendar events content URI and opens it with
     * ACTION_VIEW. If no activity can open it, only a warning is logged.
     */
    private fun openCalendarEvent(calendarEvent: PaymentEvent) {
        context?.let {
            val uri: Uri = ContentUris.withAppendedId(
                CalendarContract.Events.CONTENT_URI,
                calendarEvent.alarmTime
            )
            val args = Intent(Intent.ACTION_VIEW, uri)
            try {
                it.startActivity(args)
            } catch (e: Exception) {
                AppLogger.warn(
                    "openToEditCalendar",
                    "Cant open the calendar to edit event of id[${calendarEvent.alarmTime}]"
                )
            }
        }
    }

    /**
     * Link taps reported by MailWebViewClient are opened through UrlOpener while an activity is
     * attached.
     */
    override fun onLinkOpened(uri: Uri) {
        activity?.let { UrlOpener.open(it, uri) }
    }

    /**
     * Passes the generated attachment id, the attachment, the folder name and the uid to the
     * preview screen, with only_preview set to false.
     */
    override fun onAttachmentSelected(attachment: Attachment) {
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
     * For a queued send, the displayed body is the send's concatenatedBody, and mailLoaded is set
     * directly without going through markReadWhenReady. A null result leaves the progress bar
     * showing.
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
     * A cache hit sets fromRemote before binding, so markAsRead will send READ. A miss starts a
     * detail request, whose answer arrives in onMailDetailSuccess or onMailDetailError.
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

    /**
     * Every key goes into downloadingAttachmentIds, which limits the download events handled below
     * to this mail's attachments. The list is rebuilt once, after all items are added.
     */
    override fun onAttachmentsLoaded(mapItemsAttachments: Map<String, ItemAttachment>) {
        mapItemsAttachments.forEach {
            downloadingAttachmentIds.add(it.key)
            binding.listAttachment.itemsAttachment.add(it.value)
        }
        binding.listAttachment.rebuild()
    }

    /**
     * Only MailPreview entries whose uid matches this page are considered, and only their starred
     * flag is copied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(mailListEventReplace: MailAccessList) {
        mailListEventReplace
            .mails
            .filterIsInstance<MailPreview>()
            .firstOrNull { it.uid == mailPreview.uid }
            ?.let {
                updatePreviewStarred(it)
            }
    }

    private fun updatePreviewStarred(mailPreview: MailPreview) {
        this.mailPreview.starred = mailPreview.starred
        updateStarIcon()
    }

    /**
     * The download finished, so the item is shown as downloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(downloadSuccess: AttachmentIdRecord) {
        if (downloadingAttachmentIds.contains(downloadSuccess.attachmentId)) {
            markAttachmentDownloaded(downloadSuccess.attachmentId, true)
        }
    }

    /**
     * The download failed, so the downloading state is cleared and the item is shown as not
     * downloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(downloadFail: AttachmentIdWrapper) {
        if (downloadingAttachmentIds.contains(downloadFail.attachmentId)) {
            markAttachmentDownloaded(downloadFail.attachmentId, false)
        }
    }

    /**
     * A download started, so the item's cell is switched to downloading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(downloadBegin: AttachmentIdHolder) {
        if (downloadingAttachmentIds.contains(downloadBegin.attachmentId)) {
            markAttachmentDownloading(downloadBegin.attachmentId)
        }
    }

    /**
     * Several downloads were removed at once, and each id from this mail is reset to not
     * downloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(downloadRemove: AttachmentIdList) {
        downloadRemove.attachmentsId.forEach { attachmentId ->
            if (downloadingAttachmentIds.contains(attachmentId)) {
                markAttachmentDownloaded(attachmentId, false)
            }
        }
    }

    /**
     * Reveals the body only after it has rendered, with dark mode taken from the current theme.
     */
    override fun onPageReady() {
        binding.progressWebView.visibility = View.GONE
        binding.webViewBody.applyForceDark(ThemeManager().isDarkMode())
        binding.webViewBody.visibility = View.VISIBLE
    }

    /**
     * Argument keys shared by newInstance and the folder, localId and mailPreview properties.
     */
    companion object {
        private const val MAIL_PREVIEW_EXTRA = "mail_preview"
        private const val FOLDER_EXTRA = "folder"
        private const val LOCAL_ID_EXTRA = "local_id"

        /**
         * Pass localId as -1 for a server mail, or the send's row id for a queued send. The folder
         * and preview are wrapped in their parcelable forms, which the properties above read back.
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
