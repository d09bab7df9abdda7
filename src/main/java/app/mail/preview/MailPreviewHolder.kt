/*
 * Draws one mail preview row and turns taps on it into selection changes or listener calls. bind
 * runs first: it skips footer positions and null rows, fills the sender, read, attachment,
 * calendar, subject, answer and star views from the preview, shows the outbox status, sets the
 * selection look, and then installs the click listeners. Selection lives in the shared
 * MailListState. Each toggle flips the row's isSelected flag, moves the state's position counter,
 * and keeps isRefreshing set while that counter is above zero. Later taps read isRefreshing to
 * choose between selecting and opening. Handlers reach the state and listener through weak
 * references and skip the call once the referenced object is gone.
 */
package app.mail.preview

import android.view.View
import android.view.animation.AnimationUtils
import app.binding.MailPreviewCellBinding
import app.logging.AppLogger
import br.com.obnelia.appmail.custom.fonts.FontLoader
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference
import mail.list.MailListListener
import mail.list.MailListState

@Suppress("SameParameterValue")
class MailPreviewHolder(private val binding: MailPreviewCellBinding) : ItemBoxHolder(binding.root) {

    override fun bind(box: ItemBox?, folder: Folder, position: Int, itemBoxAdapter: MailListState) {
        // Footer slots and missing rows keep whatever the recycled view last showed.
        if (itemBoxAdapter.isFooterPosition(position) || box == null)
            return

        val preview = box.mailPreview
        // A row without a preview keeps its old texts and star handler, but still gets the status,
        // selection and click steps below.
        if (preview != null) {
            bindPreview(preview, folder)
            bindStarClick(preview, folder, itemBoxAdapter.listenerWeak)
        }

        // The draft label and footer status appear only in the outbox. The status needs a localId,
        // so rows without one show just the label.
        showProgress(folder.isOutbox()) {
            if (box.localId == null) return@showProgress
            itemBoxAdapter.footer?.bindStatus(binding, box)
        }

        when {
            box.isSelected -> showSelected()
            itemBoxAdapter.anchor == position && itemBoxAdapter.isHasMore -> clearSelection()
            else -> resetSelection()
        }

        // Listeners are set on every bind because the view is reused for other rows, and each
        // closure captures this row's box.
        bindClickListeners(box, itemBoxAdapter)
    }

    /**
     * Answered is checked before forwarded, so a mail that is both shows the reply arrow.
     */
    private fun bindAnswerState(preview: MailPreview) {
        when {
            preview.answered -> {
                binding.imgFlag.visibility = View.VISIBLE
                binding.imgFlag.setImageResource(R.drawable.bg_arrow_back)
            }
            !preview.answered && preview.forwarded -> {
                binding.imgFlag.visibility = View.VISIBLE
                binding.imgFlag.setImageResource(R.drawable.bg_arrow_forward)
            }
            else -> binding.imgFlag.visibility = View.GONE
        }
        binding.txtDate.text = preview.getShortDate()
        binding.imgPriority.visibility = if (preview.hasPriority) View.VISIBLE else View.GONE
    }

    /**
     * Outbox and draft hide both stars but keep their space. Elsewhere the empty star is always
     * visible, and the filled star is visible only when starred.
     */
    private fun bindStarState(preview: MailPreview, folder: Folder) {
        val visibility = when {
            folder.isOutboxOrDraft() -> {
                binding.imgNotStarred.visibility = View.INVISIBLE
                View.INVISIBLE
            }
            preview.starred -> {
                binding.imgNotStarred.visibility = View.VISIBLE
                View.VISIBLE
            }
            else -> {
                binding.imgNotStarred.visibility = View.VISIBLE
                View.GONE
            }
        }
        binding.imgStarred.visibility = visibility
    }

    private fun bindReadState(preview: MailPreview) {
        val loader = FontLoader
        val context = itemView.context

        // Unread rows get the left bar and bold sender, subject and snippet; read rows get light
        // weights.
        when (preview.read) {
            true -> {
                binding.imgBarLeft.visibility = View.INVISIBLE
                binding.txtSender.typeface = loader.loadTypeface(context, FontLoader.FontWeight.LIGHT)
                binding.txtSubject.typeface = loader.loadTypeface(context, FontLoader.FontWeight.LIGHT)
                binding.txtSnippet.typeface = loader.loadTypeface(context, FontLoader.FontWeight.LIGHT)
            }
            else -> {
                binding.imgBarLeft.visibility = View.VISIBLE
                binding.txtSender.typeface = loader.loadTypeface(context, FontLoader.FontWeight.BOLD)
                binding.txtSubject.typeface = loader.loadTypeface(context, FontLoader.FontWeight.BOLD)
                binding.txtSnippet.typeface = loader.loadTypeface(context, FontLoader.FontWeight.BOLD)
            }
        }
    }

    private fun bindAttachment(preview: MailPreview) {
        binding.imgAttachment.visibility = if (preview.hasAttachment) View.VISIBLE else View.GONE
    }

    private fun bindCalendar(preview: MailPreview) {
        binding.imgCalendar.visibility = if (preview.hasCalendar) View.VISIBLE else View.GONE

        if (preview.hasCalendar)
            binding.imgAttachment.visibility = View.GONE
    }

    private fun bindSender(preview: MailPreview, folder: Folder) {
        val senderName = resolveCounterpart(preview, folder)

        binding.txtSender.text = senderName.getDisplayName()
        binding.txtSenderLetter.text = senderName.getFirstChar()
        binding.imgSenderColor.setImageResource(R.drawable.bg_preview_sender)
        binding.imgSenderColor.setColorFilter(senderName.getColor())
    }

    // Draft, outbox and sent folders show the first recipient instead of the sender
    private fun resolveCounterpart(preview: MailPreview, folder: Folder): Person {
        val type = folder.folderType
        return if (type == Folder.FolderType.DRAFT.value || type == Folder.FolderType.OUTBOX.value || type == Folder.FolderType.SENT.value) {
            // With no recipient, a placeholder Person with an empty first field and a no-recipient
            // label is shown instead.
            if (preview.to.isEmpty())
                Person("", "(sem destinatário)")
            else
                preview.to.first()
        } else {
            preview.sender
        }
    }

    private fun bindPreview(preview: MailPreview, folder: Folder) {
        bindSender(preview, folder)
        bindReadState(preview)
        bindAttachment(preview)
        // bindCalendar must follow bindAttachment, since it may hide the attachment icon that
        // bindAttachment just showed.
        bindCalendar(preview)

        binding.txtSubject.text = preview.getDisplaySubject()
        binding.txtSnippet.text = preview.snippet

        bindAnswerState(preview)
        bindStarState(preview, folder)
    }

    /**
     * Used when a tap selects the row: switches to the selected background, then plays the
     * scale-in animation on the check mark.
     */
    private fun animateSelect(holder: MailPreviewHolder) {
        val binding = holder.binding
        val fadeInAnim = AnimationUtils.loadAnimation(holder.itemView.context, R.anim.scale_select_mail)
        binding.constraintContent.setBackgroundResource(R.drawable.shape_mail_selected)
        binding.imgSenderSelect.visibility = View.VISIBLE
        binding.imgSenderSelect.startAnimation(fadeInAnim)
    }

    private fun showProgress(show: Boolean, action: () -> Unit) {
        if (show) {
            binding.txtDraft.visibility = View.VISIBLE
            action()
        } else
            binding.txtDraft.visibility = View.GONE
    }

    private fun showSelected() {
        binding.imgSenderSelect.visibility = View.VISIBLE
        binding.constraintContent.setBackgroundResource(R.drawable.shape_mail_selected)
    }

    /**
     * Hides the check mark but keeps the selected background; bind uses this for the anchor row.
     */
    private fun clearSelection() {
        binding.imgSenderSelect.visibility = View.GONE
        binding.constraintContent.setBackgroundResource(R.drawable.shape_mail_selected)
    }

    private fun resetSelection() {
        binding.imgSenderSelect.visibility = View.GONE
        binding.constraintContent.setBackgroundResource(R.color.colorDefaultBackground)
    }

    /**
     * Each handler reads the list state through weakRef and stops when it is gone. onItemClick
     * also gets the state directly, for the listener lookup.
     */
    private fun bindClickListeners(box: ItemBox, adapter: MailListState) {
        val weakRef = WeakReference(adapter)
        val holder = this

        binding.constraintContent.setOnLongClickListener { v -> onLongClick(weakRef, holder, box, v) }
        binding.constraintContent.setOnClickListener { v -> onItemClick(weakRef, holder, adapter, box, v) }
        binding.imgSenderColor.setOnClickListener { v -> onSelectClick(weakRef, holder, box, v) }
        binding.imgSenderSelect.setOnClickListener { v -> onCheckClick(weakRef, holder, box, v) }
    }

    /**
     * Returns true so the long press is consumed and no click follows it.
     */
    private fun onLongClick(weakRef: WeakReference<MailListState>, holder: MailPreviewHolder, box: ItemBox, @Suppress("UNUSED_PARAMETER") v: View): Boolean {
        val adapter = weakRef.get()
        if (adapter != null) toggleSelection(adapter, holder, box)

        return true
    }

    private fun onItemClick(weakRef: WeakReference<MailListState>, holder: MailPreviewHolder, adapter: MailListState, box: ItemBox, @Suppress("UNUSED_PARAMETER") v: View) {
        val itemBoxAdapter = weakRef.get()
        // In selection mode a tap toggles the row. Otherwise MAIL rows open the preview, and other
        // row types hand their localId and their preview, cast to Mail, to onMailUpdated.
        if (itemBoxAdapter != null) {
            if (itemBoxAdapter.isRefreshing) {
                toggleSelection(itemBoxAdapter, holder, box)
            } else {
                if (holder.itemViewType == ItemBox.Type.MAIL.value)
                    adapter.listenerWeak.get()?.onPreviewRead(box.mailPreview!!)
                else {
                    adapter.listenerWeak.get()?.onMailUpdated(box.localId!!, box.mailPreview as Mail)
                }
            }
        }
    }

    private fun onSelectClick(weakRef: WeakReference<MailListState>, holder: MailPreviewHolder, box: ItemBox, @Suppress("UNUSED_PARAMETER") v: View) {
        val adapter = weakRef.get()
        if (adapter != null)
            toggleSelection(adapter, holder, box)
    }

    private fun onCheckClick(weakRef: WeakReference<MailListState>, holder: MailPreviewHolder, box: ItemBox, @Suppress("UNUSED_PARAMETER") v: View) {
        val adapter = weakRef.get()
        if (adapter != null) toggleSelection(adapter, holder, box)
    }

    private fun bindStarClick(preview: MailPreview, folder: Folder, listener: WeakReference<MailListListener>) {
        val binding = this.binding
        val holder = this

        binding.viewTouchStar.setOnClickListener {
            // Outbox and draft rows ignore star taps, matching bindStarState, which hides the
            // stars there.
            if (folder.isOutboxOrDraft()) return@setOnClickListener

            // The preview is flipped in place before the listener is told, so the listener sees
            // the new value and a later rebind of this row shows it.
            preview.starred = !preview.starred
            listener.get()?.onPreviewClicked(preview)

            if (preview.starred) {
                binding.imgNotStarred.visibility = View.GONE
                binding.imgStarred.visibility = View.VISIBLE
                binding.imgStarred.startAnimation(AnimationUtils.loadAnimation(holder.itemView.context, R.anim.mail_preview_starred_animation))
            } else {
                binding.imgNotStarred.visibility = View.VISIBLE
                binding.imgStarred.startAnimation(AnimationUtils.loadAnimation(holder.itemView.context, R.anim.mail_preview_not_starred_animation))
                binding.imgStarred.visibility = View.GONE
            }
        }
    }

    /**
     * The state's position works as a count of selected rows, and isRefreshing as selection mode.
     * Example: with nothing selected, a tap moves position from 0 to 1 and isRefreshing from false
     * to true, then calls onRangeChanged(1, countMail()) and onStateChanged(true, true).
     * Unselecting that row moves position from 1 to 0, skips onRangeChanged and calls
     * onStateChanged(false, true).
     */
    private fun toggleSelection(adapter: MailListState, holder: MailPreviewHolder, box: ItemBox) {
        if (adapter.folder.isOutbox())
            // Outbox rows cannot be selected; the tap is only logged.
            AppLogger.info(TAG, "Cannot selectable mail")
        else {
            val isRefreshing = adapter.isRefreshing
            // Unselecting happens only in selection mode; outside it, every tap takes the
            // selecting branch.
            if (isRefreshing && box.isSelected) {
                box.isSelected = false
                animateUnselect(adapter, holder)
                --adapter.position
            } else {
                box.isSelected = true
                animateSelect(holder)
                ++adapter.position
            }

            // Selection mode lasts while at least one row is counted as selected.
            adapter.isRefreshing = adapter.position > 0

            if (adapter.isRefreshing)
                adapter.listenerWeak.get()?.onRangeChanged(adapter.position, adapter.countMail())
            // onStateChanged fires only when selection mode is entered or left, not on every
            // toggle.
            if (isRefreshing != adapter.isRefreshing) {
                adapter.listenerWeak.get()?.onStateChanged(adapter.isRefreshing, true)
            }
        }
    }

    /**
     * Starts the scale-out animation on the check mark and hides it at once.
     */
    private fun animateUnselect(adapter: MailListState, holder: MailPreviewHolder) {
        val binding = holder.binding
        val fadeOutAnim = AnimationUtils.loadAnimation(holder.itemView.context, R.anim.scale_unselect_mail)
        binding.imgSenderSelect.startAnimation(fadeOutAnim)
        binding.imgSenderSelect.visibility = View.GONE

        // Compared against anchor to decide whether the background is reset.
        val position = holder.adapterPosition
        // the anchored item keeps its highlighted background
        if (adapter.anchor != position || !adapter.isHasMore)
            binding.constraintContent.setBackgroundResource(R.color.colorDefaultBackground)
    }

    companion object {
        private const val TAG = "MailPreview"
    }
}
