/*
 * Lists a message's attachments as cards, and shows a no-attachments message row for any item of
 * another type. Each ATTACHMENT card shows name, extension, size, date and a preview drawn by one
 * lazily built AttachmentPreview shared by all rows. Each card also shows one of three views
 * chosen from selectionMode and the item's isSelected. Taps and long taps are turned into current
 * adapter positions and passed to an AttachmentListener held weakly.
 */
package app.mail.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.attachment.AttachmentPreview
import app.util.formatBytes
import br.com.obnelia.appmail.model.helper.DateFormat
import br.com.obnelia.appmail.model.recyclerview.ItemAttachmentCard
import br.com.obnelia.appmail.model.recyclerview.ItemAttachmentCard.Type
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference
import java.util.Date

class AttachmentListAdapter(
    itemsAttachment: List<ItemAttachmentCard>,
    private val listener: AttachmentListener?
) : RecyclerView.Adapter<AttachmentListAdapter.AttachmentViewHolder>() {

    /**
     * Callbacks go through get(), so nothing is reported once the listener has been collected.
     */
    private val listenerRef = WeakReference(listener)
    private val previewLoader by lazy { AttachmentPreview() }

    /**
     * Replacing items or changing selectionMode redraws nothing by itself; the adapter must be
     * notified for new bindings to show.
     */
    var items: List<ItemAttachmentCard> = itemsAttachment
    var selectionMode = false

    interface AttachmentListener {
        fun onAttachmentLongClicked(position: Int)
        fun onAttachmentClicked(position: Int)
    }

    /**
     * Every field is nullable and used through ?. because the same holder class serves both
     * layouts, which need not contain all of these ids.
     */
    class AttachmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView? = itemView.findViewById(R.id.txtName)
        val extensionText: TextView? = itemView.findViewById(R.id.txtExtension)
        val sizeText: TextView? = itemView.findViewById(R.id.txtSize)
        val dateText: TextView? = itemView.findViewById(R.id.txtDate)
        val previewImage: ImageView? = itemView.findViewById(R.id.imgPreview)
        val previewFrame: FrameLayout? = itemView.findViewById(R.id.fileImgFrameLayout)
        val selectedIcon: ImageView? = itemView.findViewById(R.id.imgSelected)
        val unselectedIcon: ImageView? = itemView.findViewById(R.id.imgUnSelected)
        val messageText: TextView? = itemView.findViewById(R.id.txtMsg)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        // Any type other than ATTACHMENT gets cell_msg.
        val layout = if (viewType == Type.ATTACHMENT.value) {
            R.layout.cell_attachment_preview
        } else {
            R.layout.cell_msg
        }
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return AttachmentViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int = items[position].type.value

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        val item = items[position]
        when (item.type) {
            Type.ATTACHMENT -> {
                holder.nameText?.text = item.filename
                holder.extensionText?.text = item.extension

                // A null size or date sets the text to null, which clears what a reused holder
                // showed before.
                holder.sizeText?.text = item.size?.let { formatBytes(it.toLong()) }
                holder.dateText?.text = item.lastModified?.let { DateFormat().getShortDate(Date(it)) }

                // A preview is requested only when uri, attachmentId and mimeType are all present.
                // Otherwise the image is hidden.
                if (item.uri != null && item.attachmentId != null && item.mimeType != null) {
                    holder.previewImage?.visibility = View.VISIBLE
                    holder.previewImage?.let {
                        previewLoader.showPreview(
                            item.uri!!,
                            it,
                            item.mimeType!!,
                            item.attachmentId!!
                        )
                    }
                } else {
                    holder.previewImage?.visibility = View.GONE
                }

                holder.itemView.setOnClickListener {
                    // The position is read at click time rather than captured at bind time, so it
                    // stays right after rows move; NO_POSITION, as for a row being removed, is
                    // ignored.
                    val pos = holder.adapterPosition
                    if (pos != RecyclerView.NO_POSITION) onItemClicked(pos, it)
                }
                holder.itemView.setOnLongClickListener {
                    val pos = holder.adapterPosition
                    // Yields false when there is no position, so the long press is not consumed;
                    // otherwise onItemLongClicked consumes it.
                    pos != RecyclerView.NO_POSITION && onItemLongClicked(pos, it)
                }

                // All three are hidden first so a reused holder shows exactly one: with
                // selectionMode true and isSelected false only the unselected icon shows, and with
                // selectionMode false only the preview frame.
                holder.previewFrame?.visibility = View.GONE
                holder.selectedIcon?.visibility = View.GONE
                holder.unselectedIcon?.visibility = View.GONE

                val animatedView: View? = when {
                    selectionMode && item.isSelected -> holder.selectedIcon
                    selectionMode && !item.isSelected -> holder.unselectedIcon
                    else -> holder.previewFrame
                }

                // The scale animation replays on every bind, including rebinds of a card that did
                // not change.
                val anim = AnimationUtils.loadAnimation(
                    holder.itemView.context,
                    R.anim.scale_select_mail
                )
                animatedView?.visibility = View.VISIBLE
                animatedView?.startAnimation(anim)
            }

            else -> holder.messageText?.setText(R.string.sem_anexos)
        }
    }

    /**
     * Only resets the flags; rows keep their icons until the adapter is notified and rebinds them.
     */
    fun clearSelection() {
        selectionMode = false
        items.forEach { it.isSelected = false }
    }

    override fun getItemCount(): Int = items.size

    private fun onItemClicked(position: Int, view: View) {
        listenerRef.get()?.onAttachmentClicked(position)
    }

    private fun onItemLongClicked(position: Int, view: View): Boolean {
        listenerRef.get()?.onAttachmentLongClicked(position)
        // Returning true consumes the long press, so no click follows it.
        return true
    }

}
