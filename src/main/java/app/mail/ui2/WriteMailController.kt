package app.mail.ui2

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ScrollView
import androidx.recyclerview.widget.RecyclerView
import app.attachment.InlineImageParser
import app.logging.AppLogger
import app.login.AccountManager
import br.com.obnelia.appmail.WriteActivity
import br.com.obnelia.appmail.controllers.list.WriteListLayout
import br.com.obnelia.appmail.manager.html.HtmlManager
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.MimeTypeMail
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.helper.DateFormat
import br.com.obnelia.appmail.model.recyclerview.ItemWrite
import br.com.obnelia.appmail.requests.retrofit.UOMailAttachmentRequest
import br.com.obnelia.appmail.webview.UOWebView
import br.com.obnelia.mail.uolhost.R
import htmleditor.EditorResult
import htmleditor.FormatValue
import htmleditor.WebViewEditor
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jsoup.Jsoup
import textformat.FormattingRequestBuilder
import java.lang.ref.WeakReference
import java.util.GregorianCalendar

/**
 * Drives the compose screen: builds the editor rows (sender, recipients, subject, attachments,
 * body) of a new mail, a reply or forward of readMail, or a draft, and reads the mail back from
 * them. The body is the HTML editor page; the formatting bar acts on it.
 */
class WriteMailController(
    private val scroll: ScrollView,
    private val list: WriteListLayout,
    private val mode: WriteActivity.WriteMode,
    private val readMail: Mail?,
    listener: Listener,
    private val folder: Folder?,
    private val draftMail: Mail?,
    attachments: MutableList<Attachment>,
    subject: String,
    body: String,
    to: MutableList<Person>,
    cc: MutableList<Person>,
    bcc: MutableList<Person>,
    formattingList: RecyclerView,
    formattingRoot: View,
    private val inlineImages: InlineImageParser
) : WriteListLayout.WriteListener, TextFormattingPresenter.TextFormattingListener {

    /**
     * What the screen does for the editor. The names are those WriteActivity implements.
     */
    interface Listener {
        /** The editor page is ready with the initial mail (the "unchanged" snapshot is taken). */
        fun onFocusGained()

        /** Attachments of a remote draft still have to be downloaded. */
        fun onBodyReady()

        /** The editor page could not be loaded. */
        fun onFocusLost()

        /** The sender chip was tapped. */
        fun onChangeFrom(view: View)

        /** The "attach a file" tool was tapped. */
        fun onRecipientsChanged()

        /** The "insert an image" tool was tapped. */
        fun onSubjectChanged()

        /** An attachment download failed. */
        fun onDownloadError()
    }

    private val listenerRef = WeakReference(listener)
    private val context: Context = list.context
    private val formatting = TextFormattingPresenter(context, formattingList, formattingRoot, this)
    private val formatBuilder = FormattingRequestBuilder()

    private val fromItem = ItemWrite(ItemWrite.Type.FROM)
    private val toItem = ItemWrite(ItemWrite.Type.TO)
    private val ccItem = ItemWrite(ItemWrite.Type.CC)
    private val bccItem = ItemWrite(ItemWrite.Type.BCC)
    private val subjectItem = ItemWrite(ItemWrite.Type.SUBJECT)
    private val bodyItem = ItemWrite(ItemWrite.Type.BODY)
    private val attachmentItems = mutableListOf<ItemWrite>()

    /** Images put into the body; sent while the body still shows them. */
    private val inlineAttachments = mutableListOf<Attachment>()
    private val removedAttachments = mutableListOf<Attachment>()

    /** Fixed when the editor opens, so reading the same mail twice gives the same mail. */
    private val date: String = draftMail?.date ?: DateFormat().formatUolDate(GregorianCalendar())
    private var editorReady = false

    /**
     * Attachments removed in the editor; their files are deleted when the mail is sent or saved.
     */
    val deletedAttachments: List<Attachment> get() = removedAttachments

    /** True once a format was applied to the body. */
    var isTextFormatted = false
        private set

    val bodyView: UOWebView?
        get() = list.findViewById(R.id.webViewBody)

    init {
        val ownEmail = AccountManager.currentEmail
        val fromEmail = draftMail?.sender?.email?.takeIf { it.isNotBlank() } ?: ownEmail
        fromItem.from = Account(fromEmail, AccountManager.getName(fromEmail))

        toItem.persons = to
        ccItem.persons = cc
        bccItem.persons = bcc
        draftMail?.let {
            addMissing(to, it.to)
            addMissing(cc, it.cc)
            addMissing(bcc, it.bcc)
        }
        if (draftMail == null && readMail != null) {
            when (mode) {
                WriteActivity.WriteMode.REPLY -> addMissing(to, listOf(readMail.sender))
                WriteActivity.WriteMode.REPLY_ALL -> {
                    addMissing(to, (listOf(readMail.sender) + readMail.to).filterNot { it.email == ownEmail })
                    addMissing(cc, readMail.cc.filterNot { it.email == ownEmail })
                }
                else -> {}
            }
        }

        subjectItem.subject = subject.ifBlank {
            draftMail?.subject ?: readMail?.let { subjectPrefix() + it.subject } ?: ""
        }

        attachments.forEach { attachmentItems += attachmentRow(it) }
        draftMail?.attachments?.forEach {
            if (it.isInline) inlineAttachments += it else attachmentItems += attachmentRow(it)
        }
        // A forward sends the original's files along, by reference to it: the server copies them.
        if (draftMail == null && mode == WriteActivity.WriteMode.FORWARD) {
            readMail?.attachments?.filterNot { it.isInline }?.forEach { attachmentItems += attachmentRow(it) }
        }

        bodyItem.body = buildBody(body, fromEmail)
        bodyItem.showExpandBtn = draftMail == null && readMail != null

        formatting.setFormattingEnabled(false)
        list.setListener(this)
        showRows()
    }

    private fun addMissing(target: MutableList<Person>, persons: List<Person>) {
        persons.forEach { person -> if (target.none { it.email == person.email }) target += person }
    }

    private fun subjectPrefix(): String = when (mode) {
        WriteActivity.WriteMode.FORWARD -> "Fwd: "
        WriteActivity.WriteMode.REPLY, WriteActivity.WriteMode.REPLY_ALL -> "Re: "
        else -> ""
    }

    private fun attachmentRow(attachment: Attachment) = ItemWrite(ItemWrite.Type.ATTACHMENT).also {
        it.attachment = attachment
    }

    /**
     * A draft keeps its own body; a reply or forward quotes readMail (with copies of its inline
     * images) below the text and the sender's signature.
     */
    private fun buildBody(initial: String, fromEmail: String): String {
        val html = HtmlManager.instance
        if (draftMail != null) return html.writeMailDraft(draftMail.body) ?: ""
        val signature = AccountManager.getSignature(fromEmail)
        if (readMail == null) return html.writeMail(initial, signature, null, null) ?: ""
        val quoted = inlineImages.copyReadImages(readMail.getBodyToWrite())
        inlineAttachments += quoted.attachments
        return html.writeMail(initial, signature, readMail.mimeType, quoted.html) ?: ""
    }

    private fun rows() = listOf(fromItem, toItem, ccItem, bccItem, subjectItem) + attachmentItems + bodyItem

    private fun showRows() {
        list.itemsWrite = rows()
        list.rebuild()
    }

    private fun editor(): WebViewEditor? = bodyView?.let { WebViewEditor(it) }

    private fun persons(item: ItemWrite, controller: RecipientChipsView?): List<Person> =
        controller?.getAllPersons() ?: item.persons

    private fun currentSubject(): String =
        list.findViewById<EditText>(R.id.edtSubject)?.text?.toString() ?: subjectItem.subject.orEmpty()

    /**
     * Reads the mail as the editor shows it; null when the body can't be read.
     */
    fun fetchMail(callback: (Mail?) -> Unit) {
        val editor = editor() ?: return callback(null)
        GlobalScope.launch(Dispatchers.Main) {
            when (val result = editor.getHtml()) {
                is EditorResult.Success -> callback(buildMail(result.data))
                is EditorResult.Error -> {
                    AppLogger.error("WriteMailController", "body not read", result.exception)
                    callback(null)
                }
            }
        }
    }

    private fun buildMail(html: String): Mail {
        val embedded = inlineImages.embedDataImages(html)
        val body = HtmlManager.instance.prepareHtmlToSend(embedded.html, MimeTypeMail.HTML.value, true)
        // Inline images the user deleted from the body are not sent.
        val inline = (inlineAttachments + embedded.attachments).distinct()
            .filter { attachment -> attachment.encodedPath?.let { body.contains(it) } ?: false }
        val files = attachmentItems.mapNotNull { it.attachment }
        val all = files + inline
        val from = fromItem.from ?: AccountManager.account
        return Mail(
            draftMail?.uid ?: 0,
            from.asPerson(),
            persons(toItem, list.recipientToController),
            currentSubject(),
            all.isNotEmpty(),
            false,
            false,
            false,
            true,
            date,
            false,
            false,
            body,
            MimeTypeMail.HTML.value,
            persons(ccItem, list.recipientCcController),
            persons(bccItem, list.recipientBccController),
            all,
            null,
            null
        )
    }

    fun countRecipients(): Int =
        persons(toItem, list.recipientToController).size +
            persons(ccItem, list.recipientCcController).size +
            persons(bccItem, list.recipientBccController).size

    fun getTotalAttachmentSize(): Long = attachmentItems.sumOf { it.attachment?.size ?: 0L }

    /**
     * Attaches a file: a new attachment row above the body. Only that cell is made, since a
     * rebuild would show the subject and body of the start again.
     */
    fun addAttachment(attachment: Attachment) {
        val row = attachmentRow(attachment)
        attachmentItems += row
        list.itemsWrite = rows()
        list.insertCell(list.itemsWrite.indexOf(row))
    }

    /**
     * Puts an image into the body at the cursor.
     */
    fun insertInlineAttachment(attachment: Attachment) {
        inlineAttachments += attachment
        editor()?.insertImage(InlineImageParser.toFileUrl(attachment))
        isTextFormatted = true
    }

    /**
     * Calls back true when the text (not the quote or the signature) speaks of an attachment but
     * none is attached.
     */
    fun hasFileAttachments(callback: (Boolean) -> Unit) {
        if (attachmentItems.isNotEmpty()) return callback(false)
        val editor = editor() ?: return callback(false)
        GlobalScope.launch(Dispatchers.Main) {
            val html = (editor.getHtml() as? EditorResult.Success)?.data ?: return@launch callback(false)
            callback(mentionsAttachment(html))
        }
    }

    private fun mentionsAttachment(html: String): Boolean {
        val document = Jsoup.parse(html)
        val text = (document.getElementById("content-compose-uol") ?: document.body()).text()
        return ATTACHMENT_WORDS.containsMatchIn(text)
    }

    /** Files without a local copy, other than a forward's files of the original (sent by reference). */
    fun hasUnsyncedAttachments(): Boolean = attachmentItems.any { item ->
        item.attachment?.path == null && readMail?.attachments?.any { it === item.attachment } != true
    }

    /**
     * Downloads every attachment that has no local file yet (those of a draft kept on the server).
     */
    fun retryFailedAttachments(folder: Folder, mailAccess: MailAccess, disposables: CompositeDisposable) {
        attachmentItems.filter { it.attachment?.path == null && !it.isLoading }.forEach { item ->
            val attachment = item.attachment ?: return@forEach
            item.isLoading = true
            item.showRetry = false
            rebind(item)
            disposables.add(
                UOMailAttachmentRequest
                    .instanceAsObservable(folder, mailAccess, attachment, attachment.generateId(folder, mailAccess))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ file ->
                        attachment.path = file.absolutePath
                        item.isLoading = false
                        rebind(item)
                    }, { error ->
                        AppLogger.warn("WriteMailController", "attachment not downloaded", error)
                        item.isLoading = false
                        item.showRetry = true
                        rebind(item)
                        listenerRef.get()?.onDownloadError()
                    })
            )
        }
    }

    private fun rebind(item: ItemWrite) {
        val position = list.itemsWrite.indexOf(item)
        if (position >= 0) list.rebindCell(position)
    }

    /**
     * Changes the sender to the account with that email, and its signature in the body.
     */
    fun selectAccount(accounts: Array<Account>, email: String) {
        val account = accounts.firstOrNull { it.email == email } ?: return
        fromItem.from = account
        rebind(fromItem)
        editor()?.evaluateSignature(AccountManager.getSignature(account.email))
    }

    // -------------------- WriteListLayout.WriteListener
    override fun onSelectorClicked(view: View) {
        listenerRef.get()?.onChangeFrom(view)
    }

    override fun onRetry() {
        listenerRef.get()?.onBodyReady()
    }

    /**
     * The delete button of an attachment row.
     */
    override fun onAttachmentSelected(attachment: Attachment) {
        val row = attachmentItems.firstOrNull { it.attachment === attachment } ?: return
        val position = list.itemsWrite.indexOf(row)
        attachmentItems -= row
        removedAttachments += attachment
        list.itemsWrite = rows()
        list.deleteCell(position)
    }

    override fun onFormatsChanged(formats: List<FormatValue>) {
        formatting.updateFormattingState(formats.map { formatBuilder.toItem(it) }.toMutableList())
    }

    /**
     * Reports whether the editor page is ready (WriteListLayout forwards the editor-ready flag
     * under this name).
     */
    override fun onSubjectFocusChanged(hasSubject: Boolean) {
        if (!hasSubject) {
            listenerRef.get()?.onFocusLost()
            return
        }
        if (editorReady) return
        editorReady = true
        formatting.setFormattingEnabled(true)
        listenerRef.get()?.onFocusGained()
        if (mode == WriteActivity.WriteMode.DRAFT && folder != null && hasUnsyncedAttachments()) {
            listenerRef.get()?.onBodyReady()
        }
    }

    override fun onSelectorHidden() {}

    override fun onContactPickerOpen() {}

    override fun canAccessContacts(): Boolean = true

    override fun canAddAttachment(): Boolean = true

    override fun onExpandChanged(expanded: Boolean) {}

    // -------------------- TextFormattingPresenter.TextFormattingListener
    override fun onStyleApplied(value: FormatValue?) {
        value ?: return
        editor()?.applyFormat(value)
        isTextFormatted = true
    }

    override fun hideKeyboard(): Boolean {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        return imm?.hideSoftInputFromWindow(scroll.windowToken, 0) ?: false
    }

    override fun clearStyles() {
        editor()?.removeFormat()
    }

    override fun openImagePicker() {
        listenerRef.get()?.onSubjectChanged()
    }

    override fun openAttachmentPicker() {
        listenerRef.get()?.onRecipientsChanged()
    }

    companion object {
        private val ATTACHMENT_WORDS =
            Regex("\\b(anex(o|os|a|as|ado|ados|ada|adas|ei|ando|ar)|attach(ed|ment|ments)?)\\b", RegexOption.IGNORE_CASE)
    }
}
