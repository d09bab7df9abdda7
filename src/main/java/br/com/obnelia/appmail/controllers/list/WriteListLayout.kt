/*
 * Builds the compose screen as a list of cells (sender, To/Cc/Bcc recipients, subject, attachments
 * and HTML body) from itemsWrite, and routes their events to a weakly held WriteListener.
 * onCreateCell inflates one layout per item type, and ViewHolder looks up only the views that type
 * has. onBindCell then fills those views and creates a RecipientChipsView for each recipient cell,
 * storing it in one of the three controller fields. Those controllers are shared state: focusing
 * the subject, the body or one recipient input collapses the others, and contact changes refresh
 * all of their suggestions. Body cells share one JsBridge and one EditorWebViewClient, whose
 * callbacks are forwarded to the listener.
 */
package br.com.obnelia.appmail.controllers.list

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import br.com.obnelia.appmail.custom.fonts.FontLoader
import br.com.obnelia.appmail.manager.html.HtmlComposeTags
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.MimeTypeMail
import br.com.obnelia.appmail.model.recyclerview.ItemWrite
import br.com.obnelia.appmail.webview.UOWebView
import br.com.obnelia.mail.uolhost.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.auth.ContactsRepository
import htmleditor.FormatValue
import htmleditor.JsBridge
import app.mail.ui2.RecipientChipsView
import app.oauth.EditorWebViewClient
import app.launcher.DividedLinearLayout
import java.lang.ref.WeakReference

/**
 * Implements the chip, format, contacts and editor-ready callback interfaces so the controllers,
 * JS bridge, contacts repository and web client created below can call back into this layout.
 */
class WriteListLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DividedLinearLayout<WriteListLayout.ViewHolder>(context, attrs, defStyleAttr, true),
    RecipientChipsView.ChipsListener, JsBridge.FormatListener, ContactsRepository.ContactsObserver,
    EditorWebViewClient.EditorReadyListener {

    // observers
    interface WriteListener {
        /**
         * Receives the FROM cell's selectorImage whether the sender chip or the cell background
         * was tapped.
         */
        fun onSelectorClicked(view: View)
        /**
         * Carries no attachment, so the listener must work out which upload to retry.
         */
        fun onRetry()
        /**
         * Fired by an attachment cell's delete button, carrying that cell's attachment.
         */
        fun onAttachmentSelected(attachment: Attachment)
        fun onFormatsChanged(formats: List<FormatValue>)
        /**
         * Called from onEditorReadyChanged with the editor client's isSubjectEmpty value passed
         * through unchanged.
         */
        fun onSubjectFocusChanged(hasSubject: Boolean)
        /**
         * Called right after onContactPickerOpen in closeRecipientPicker.
         */
        fun onSelectorHidden()
        fun onContactPickerOpen()
        /**
         * Queried together with canAddAttachment by showAndFocus; only if either returns true is
         * the selector shown and focus requested.
         */
        fun canAccessContacts(): Boolean
        fun canAddAttachment(): Boolean
        /**
         * Receives the isUp flag of onHeightChanged unchanged.
         */
        fun onExpandChanged(expanded: Boolean)
    }

    /**
     * Every call goes through ?.get()?, so events are silently dropped before setListener runs or
     * once the listener has been collected.
     */
    private var listenerRef: WeakReference<WriteListener>? = null
    /**
     * Points at the selector image of the most recently bound TO cell; showAndFocus makes it
     * visible and closeRecipientPicker hides it.
     */
    private var selectorRef: WeakReference<ImageView>? = null

    /**
     * Replaces any previous listener; only one is notified at a time.
     */
    fun setListener(listener: WriteListener) {
        listenerRef = WeakReference(listener)
    }

    /**
     * Receives this layout, which implements ContactsObserver, and is shared with every
     * RecipientChipsView built in onBindCell.
     */
    val contactAccessAdapter = ContactsRepository(this, context)
    /**
     * Each controller stays null until its cell is bound, and every rebind replaces it with a new
     * instance.
     */
    var recipientToController: RecipientChipsView? = null
    var recipientCcController: RecipientChipsView? = null
    var recipientBccController: RecipientChipsView? = null
    /**
     * One client and one bridge are reused by every body web view that gets bound.
     */
    private val bodyWebClient = EditorWebViewClient(this)
    private val jsBridge = JsBridge(this)

    // -------------------- Events
    private fun onSenderChipClick(layout: WriteListLayout, holder: ViewHolder, view: View) {
        // Requires the FROM cell to have found imgSelector, since the !! throws otherwise.
        layout.listenerRef?.get()?.onSelectorClicked(holder.selectorImage!!)
    }

    private fun onBodyReplyClick(holder: ViewHolder, view: View) {
        // Runs the reply script in the body page, then hides the button so it works once per
        // binding; the script result is only logged.
        holder.bodyWebView?.evaluateJavascript(HtmlComposeTags.jsShowReply()) { result -> logReplyResult(result) }
        view.visibility = View.GONE
    }

    private fun logReplyResult(result: String) {
        Log.d("showReply", "result $result")
    }

    private fun onSelectorImageClick(layout: WriteListLayout, holder: ViewHolder, view: View) {
        layout.listenerRef?.get()?.onSelectorClicked(holder.selectorImage!!)
    }

    /**
     * The tapped view is ignored; the whole picker is closed.
     */
    private fun onRecipientSelectorClick(layout: WriteListLayout, view: View) {
        layout.closeRecipientPicker()
    }

    private fun onSubjectFocusChange(layout: WriteListLayout, view: View, hasFocus: Boolean) {
        // Acts only when focus is gained; losing focus does nothing.
        if (hasFocus) layout.showAndFocus(view)
    }

    private fun onAttachmentClick(layout: WriteListLayout, attachment: Attachment, view: View) {
        layout.listenerRef?.get()?.onAttachmentSelected(attachment)
    }

    private fun onRetryClick(layout: WriteListLayout, view: View) {
        layout.listenerRef?.get()?.onRetry()
    }

    private fun onBodyFocusChange(layout: WriteListLayout, view: View, hasFocus: Boolean) {
        if (hasFocus) layout.showAndFocus(view)
    }

    /**
     * Collapses all three recipient controllers first. Posting the focus request runs it after the
     * current callback returns, following the collapse.
     */
    private fun showAndFocus(view: View) {
        arrayOf(recipientToController, recipientCcController, recipientBccController)
            .forEach { controller -> controller?.collapse() }
        // A missing listener counts as false for both checks, so nothing is shown.
        val contactCanBeUsed = listenerRef?.get()?.canAccessContacts() ?: false
        val attachmentCanBeUsed = listenerRef?.get()?.canAddAttachment() ?: false
        if (contactCanBeUsed || attachmentCanBeUsed) {
            selectorRef?.get()?.visibility = View.VISIBLE
            post { requestFocusOn(view) }
        }
    }

    private fun requestFocusOn(view: View) {
        view.requestFocus()
    }

    /**
     * The listener hears that the picker opens, then that the selector is hidden, before the
     * selector image becomes INVISIBLE, which keeps its space in the layout.
     */
    private fun closeRecipientPicker() {
        listenerRef?.get()?.onContactPickerOpen()
        listenerRef?.get()?.onSelectorHidden()
        selectorRef?.get()?.visibility = View.INVISIBLE
    }

    private fun clearOtherControllers(
        layout: WriteListLayout,
        recipientChipController: RecipientChipsView
    ) {
        // The focused controller is kept open and the others are collapsed; for example, focusing
        // the Cc input collapses To and Bcc. Null controllers pass the filter and are skipped by
        // ?.
        arrayOf(
            layout.recipientToController,
            layout.recipientCcController,
            layout.recipientBccController
        )
            .filter { controller -> controller != recipientChipController }
            .forEach { controller -> controller?.collapse() }
    }

    // -------------------- DividedLinearLayout implementation
    class ViewHolder(view: View, cellType: Int) : DividedLinearLayout.CellHolder(view) {

        /**
         * Only the fields for this holder's cellType are assigned; the rest stay null, which is
         * why onBindCell reaches them through ?.
         */
        var senderChip: Chip? = null
            private set

        var letterText: TextView? = null
            private set

        var selectorImage: ImageView? = null
            private set

        var chipGroup: ChipGroup? = null
            private set

        var subjectField: EditText? = null
            private set

        var replyButton: ImageButton? = null
            private set

        var bodyWebView: UOWebView? = null
            private set

        var extensionText: TextView? = null
            private set

        var filenameText: TextView? = null
            private set

        var sizeText: TextView? = null
            private set

        var deleteButton: ImageButton? = null
            private set

        var progressBar: ProgressBar? = null
            private set

        var retryButton: ImageButton? = null
            private set
        var errorText: TextView? = null
            private set
        var rootLayout: ConstraintLayout? = null
            private set
        /**
         * Looked up for BODY cells but not read anywhere in this class.
         */
        private var bodyBackground: LinearLayout? = null

        /**
         * A cellType that matches no branch leaves every field null.
         */
        init {
            if (cellType == ItemWrite.Type.FROM.value) {
                rootLayout = view.findViewById(R.id.constraintBackground)
                senderChip = view.findViewById(R.id.chipSender)
                letterText = view.findViewById(R.id.txtLetter)
                selectorImage = view.findViewById(R.id.imgSelector)
            } else if (cellType == ItemWrite.Type.TO.value) {
                selectorImage = view.findViewById(R.id.imgSelector)
                rootLayout = view.findViewById(R.id.constraintBackgroundTo)
                chipGroup = view.findViewById(R.id.recipientChipGroupTo)
            } else if (cellType == ItemWrite.Type.CC.value) {
                rootLayout = view.findViewById(R.id.constraintBackgroundCc)
                chipGroup = view.findViewById(R.id.recipientChipGroupCc)
            } else if (cellType == ItemWrite.Type.BCC.value) {
                rootLayout = view.findViewById(R.id.constraintBackgroundBcc)
                chipGroup = view.findViewById(R.id.recipientChipGroupBcc)
            } else if (cellType == ItemWrite.Type.SUBJECT.value) {
                // The as? cast yields null instead of throwing if the found view is not an
                // EditText.
                subjectField = view.findViewById<View>(R.id.edtSubject) as? EditText
            } else if (cellType == ItemWrite.Type.ATTACHMENT.value) {
                extensionText = view.findViewById<View>(R.id.txtExtension) as? TextView
                sizeText = view.findViewById<View>(R.id.txtSize) as? TextView
                filenameText = view.findViewById<View>(R.id.txtFilename) as? TextView
                deleteButton = view.findViewById<View>(R.id.imgBtnDelete) as? ImageButton
                progressBar = view.findViewById<View>(R.id.progressBar) as? ProgressBar
                errorText = view.findViewById<View>(R.id.txtError) as? TextView
                retryButton = view.findViewById<View>(R.id.imgBtnRetry) as? ImageButton
            } else if (cellType == ItemWrite.Type.BODY.value) {
                bodyBackground = view.findViewById<View>(R.id.lnBackground) as? LinearLayout
                replyButton = view.findViewById<View>(R.id.imgBtnBodyReply) as? ImageButton
                bodyWebView = view.findViewById<View>(R.id.webViewBody) as? UOWebView
            }
        }
    }

    /**
     * Any viewType not listed, BODY included, falls to the body layout.
     */
    override fun onCreateCell(viewType: Int): ViewHolder {
        val layout = when {
            viewType == ItemWrite.Type.FROM.value -> R.layout.cell_write_from
            viewType == ItemWrite.Type.TO.value -> R.layout.cell_write_recipient_to
            viewType == ItemWrite.Type.CC.value -> R.layout.cell_write_recipient_cc
            viewType == ItemWrite.Type.BCC.value -> R.layout.cell_write_recipient_bcc
            viewType == ItemWrite.Type.SUBJECT.value -> R.layout.cell_write_subject
            viewType == ItemWrite.Type.ATTACHMENT.value -> R.layout.cell_write_attachment
            else -> R.layout.cell_write_body
        }
        // Inflating with a null root means the layout parameters of the XML root element are not
        // applied.
        val view = LayoutInflater.from(context).inflate(layout, null)
        return ViewHolder(view, viewType)
    }

    // -------------------- FormatListener
    override fun onFormatsChanged(formats: List<FormatValue>) {
        listenerRef?.get()?.onFormatsChanged(formats)
    }

    // -------------------- EditorReadyListener
    override fun onEditorReadyChanged(isSubjectEmpty: Boolean) {
        listenerRef?.get()?.onSubjectFocusChanged(isSubjectEmpty)
    }

    // -------------------- Controller Events
    override fun onInputFocused(recipientChipController: RecipientChipsView) {
        // Posted so the other controllers collapse after the focus event finishes.
        post { clearOtherControllers(this, recipientChipController) }
    }

    override fun onHeightChanged(isUp: Boolean) {
        listenerRef?.get()?.onExpandChanged(isUp)
    }

    /**
     * Each bound controller's input refreshes its suggestions; unbound ones are skipped.
     */
    override fun onContactsChanged() {
        recipientToController?.getEditText()?.refreshSuggestions()
        recipientCcController?.getEditText()?.refreshSuggestions()
        recipientBccController?.getEditText()?.refreshSuggestions()
    }

    // -------------------- Items
    var itemsWrite: List<ItemWrite> = ArrayList()

    override fun getItemCount(): Int {
        return itemsWrite.size
    }

    /**
     * Throws if the position is outside itemsWrite.
     */
    override fun getViewType(position: Int): Int {
        return itemsWrite[position].type.value
    }

    /**
     * Dispatches on the item type. Each branch dereferences its own item field with !!, so an item
     * must carry the data for its type, for example a non-null from for FROM.
     */
    override fun onBindCell(position: Int, holder: ViewHolder) {
        when {
            getViewType(position) == ItemWrite.Type.FROM.value -> {
                val from = itemsWrite[position].from!!
                holder.senderChip?.let { chip ->
                    val context = chip.context
                    val typeface = FontLoader.loadTypeface(context, FontLoader.FontWeight.REGULAR)
                    chip.typeface = typeface
                    chip.text = from.email
                    // The sender's colour tints the chip icon as a single-state ColorStateList.
                    chip.chipIconTint = ColorStateList.valueOf(from.color)
                }
                holder.letterText?.text = from.letter
                // The chip and the cell background both report the same selector image.
                holder.senderChip?.setOnClickListener { v -> onSenderChipClick(this, holder, v) }
                holder.rootLayout?.setOnClickListener { v -> onSelectorImageClick(this, holder, v) }
            }
            getViewType(position) == ItemWrite.Type.TO.value -> {
                holder.selectorImage?.let { selector ->
                    selector.setOnClickListener { v -> onRecipientSelectorClick(this, v) }
                    // Overwritten on every TO bind, so only the latest TO selector is tracked.
                    selectorRef = WeakReference(selector)
                }
                // The controller is built only when both the chip group and the root layout were
                // found, seeded with this item's persons.
                if (holder.chipGroup != null && holder.rootLayout != null) {
                    recipientToController = RecipientChipsView(
                        holder.chipGroup!!, itemsWrite[position].persons,
                        holder.rootLayout!!, this,
                        contactAccessAdapter
                    )
                }
            }
            getViewType(position) == ItemWrite.Type.CC.value -> {
                if (holder.chipGroup != null && holder.rootLayout != null) {
                    recipientCcController = RecipientChipsView(
                        holder.chipGroup!!, itemsWrite[position].persons,
                        holder.rootLayout!!, this,
                        contactAccessAdapter
                    )
                }
            }
            getViewType(position) == ItemWrite.Type.BCC.value -> {
                if (holder.chipGroup != null && holder.rootLayout != null) {
                    recipientBccController = RecipientChipsView(
                        holder.chipGroup!!, itemsWrite[position].persons,
                        holder.rootLayout!!, this,
                        contactAccessAdapter
                    )
                }
            }
            getViewType(position) == ItemWrite.Type.SUBJECT.value -> {
                holder.subjectField?.onFocusChangeListener =
                    OnFocusChangeListener { v, hasFocus -> onSubjectFocusChange(this, v, hasFocus) }
                // Requires a non-null subject, which replaces any text typed earlier whenever the
                // cell is rebound.
                holder.subjectField?.setText(itemsWrite[position].subject!!)
                // Unlimited lines with horizontal scrolling off let a long subject wrap instead of
                // scrolling sideways.
                holder.subjectField?.maxLines = Int.MAX_VALUE
                holder.subjectField?.setHorizontallyScrolling(false)
            }
            getViewType(position) == ItemWrite.Type.ATTACHMENT.value -> {
                // The delete handler captures this exact attachment, so each cell reports its own.
                val attachment = itemsWrite[position].attachment!!
                holder.deleteButton?.setOnClickListener { v ->
                    onAttachmentClick(this, attachment, v)
                }
                holder.extensionText?.text = attachment.extension
                holder.filenameText?.text = attachment.filename
                holder.sizeText?.text = attachment.sizeText
                // A loading item shows the progress bar; otherwise the bar is removed from the
                // layout.
                holder.progressBar?.visibility =
                    if (itemsWrite[position].isLoading) View.VISIBLE else View.GONE
                // The error text and the retry button both follow showRetry, so they appear and
                // disappear together.
                holder.errorText?.visibility =
                    if (itemsWrite[position].showRetry) View.VISIBLE else View.GONE
                holder.retryButton?.visibility =
                    if (itemsWrite[position].showRetry) View.VISIBLE else View.GONE
                holder.retryButton?.setOnClickListener { v -> onRetryClick(this, v) }
            }
            getViewType(position) == ItemWrite.Type.BODY.value -> {
                holder.bodyWebView?.onFocusChangeListener =
                    OnFocusChangeListener { v, hasFocus -> onBodyFocusChange(this, v, hasFocus) }
                // Both body and showExpandBtn must be non-null for a BODY item.
                val body = itemsWrite[position].body!!
                val expandable = itemsWrite[position].showExpandBtn!!
                holder.bodyWebView?.let { webView ->
                    webView.addJavascriptInterface(jsBridge, "BridgeJSAndroid")
                    webView.webViewClient = bodyWebClient
                    webView.enableInteractiveMode()
                    // Loads the body HTML with the HTML MIME type after the bridge and client are
                    // attached.
                    webView.loadHtmlData(body, MimeTypeMail.HTML.value)
                }
                // When showExpandBtn is true the reply button is shown and wired up; when false it
                // is removed from the layout.
                if (expandable) {
                    holder.replyButton?.visibility = View.VISIBLE
                    holder.replyButton?.setOnClickListener { v -> onBodyReplyClick(holder, v) }
                } else {
                    holder.replyButton?.visibility = View.GONE
                }
            }
        }
    }
}
