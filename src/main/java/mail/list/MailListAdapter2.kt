/*
 * Drives a RecyclerView over a mutable list of ItemBox rows followed by one footer row, and
 * exposes its state to the holders through MailListState. getItemCount reports items.size + 1, so
 * the last index is the footer. getItemViewType maps that index to a LOAD, FAIL or MSG view type
 * based on state, and every other index to the row's own type. onCreateViewHolder picks a holder
 * class by view type. onBindViewHolder hands each holder the item, the folder, the index and the
 * adapter itself.
 */
package mail.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.CellLoadBinding
import app.binding.CellMailAdBinding
import app.binding.DeleteAllCellBinding
import app.binding.DividerCellBinding
import app.binding.FailCellBinding
import app.binding.FolderCellBinding
import app.binding.MailPreviewCellBinding
import app.binding.MessageCellBinding
import app.binding.NewsCellBinding
import app.binding.NewsletterStoriesBinding
import app.binding.SectionBinding
import app.folders.StatusBinder
import app.mail.preview.AutoDeleteHolder
import app.mail.preview.EmptyStateHolder
import app.mail.preview.FolderInfoHolder
import app.mail.preview.ItemBoxHolder
import app.mail.preview.LoadErrorHolder
import app.mail.preview.MailPreviewHolder
import app.mail.preview.NativeAdHolder
import app.mail.preview.NewsHolder
import app.mail.preview.NewsletterItemViewHolder
import app.mail.preview.PlaceholderHolder
import app.mail.preview.SectionHolder
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import java.lang.ref.WeakReference

class MailListAdapter2(
    override val folder: Folder,
    listener: MailListListener?
) : RecyclerView.Adapter<ItemBoxHolder>(), MailListState {

    /**
     * The listener is held only weakly, so the adapter does not keep it alive, and get() may
     * return null once it has been collected.
     */
    val listenerRef = WeakReference<MailListListener>(listener)

    override val listenerWeak = listenerRef

    override var anchor: Int? = null

    override var isHasMore: Boolean = false

    override var isRefreshing = false

    override var position: Int = 0

    override var footer: StatusBinder? = null

    override var state: LoadState = LoadState.LOAD

    /**
     * Callers may replace or mutate this list directly; only clearSelection sends change
     * notifications itself.
     */
    var items: MutableList<ItemBox> = arrayListOf()

    /**
     * Only rows whose selection was actually cleared are redrawn, by their index.
     */
    fun clearSelection() {
        // For example, if rows 2 and 5 are selected, only notifyItemChanged(2) and
        // notifyItemChanged(5) are sent.
        items.forEachIndexed { index, box ->
            if (box.isSelected) {
                box.isSelected = false
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Resets the adapter to the initial state.
     */
    fun reset() {
        // Only these two fields are reset; items, state, anchor and isHasMore keep their values.
        isRefreshing = false
        position = 0
    }

    override fun isFooterPosition(index: Int): Boolean {
        // With 3 items, indices 0 to 2 are rows and index 3 is the footer.
        return index == items.size
    }

    /**
     * Counts only MAIL rows, using reference identity on the enum, so LOCAL_MAIL rows are not
     * included.
     */
    override fun countMail(): Int = items.count { it.type === ItemBox.Type.MAIL }

    override fun onBindViewHolder(holder: ItemBoxHolder, index: Int) {
        // getOrNull returns null at the footer index, so the footer holder binds without an item.
        holder.bind(items.getOrNull(index), folder, index, this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemBoxHolder {
        val inflater = LayoutInflater.from(parent.context)
        // A view type with no match falls through to FallbackHolder, which is built on the divider
        // layout's root and needs that root to be a LinearLayout.
        return when {
            viewType == ItemBox.Type.FOLDER.value -> FolderInfoHolder(
                FolderCellBinding.inflate(inflater, parent, false)
            )
            // MAIL and LOCAL_MAIL rows share the same preview holder.
            viewType == ItemBox.Type.MAIL.value || viewType == ItemBox.Type.LOCAL_MAIL.value -> MailPreviewHolder(
                MailPreviewCellBinding.inflate(inflater, parent, false)
            )
            viewType == ItemBox.Type.SECTION.value -> SectionHolder(
                SectionBinding.inflate(inflater, parent, false)
            )
            viewType == ItemBox.Type.DELETE_ALL.value -> AutoDeleteHolder(
                DeleteAllCellBinding.inflate(inflater, parent, false)
            )
            viewType == ItemBox.Type.NEWS.value -> NewsHolder(
                NewsCellBinding.inflate(inflater, parent, false)
            )
            viewType == ItemBox.Type.FAIL.value -> LoadErrorHolder(
                FailCellBinding.inflate(inflater, parent, false)
            )
            viewType == ItemBox.Type.MSG.value -> EmptyStateHolder(
                MessageCellBinding.inflate(inflater, parent, false)
            )
            viewType == ItemBox.Type.AD.value -> NativeAdHolder(
                CellMailAdBinding.inflate(inflater, parent, false)
            )
            viewType == ItemBox.Type.LOAD.value -> PlaceholderHolder(
                CellLoadBinding.inflate(inflater, parent, false)
            )
            viewType == ItemBox.Type.NEWSLETTER_STORIES.value -> NewsletterItemViewHolder(
                NewsletterStoriesBinding.inflate(inflater, parent, false)
            )
            else -> FallbackHolder(
                DividerCellBinding.inflate(inflater, parent, false).root
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size + 1
    }

    override fun getItemViewType(index: Int): Int {
        return if (isFooterPosition(index)) {
            // EMPTY and NO_MORE both map to the MSG view type.
            when (state) {
                LoadState.LOAD -> ItemBox.Type.LOAD.value
                LoadState.FAIL -> ItemBox.Type.FAIL.value
                else -> ItemBox.Type.MSG.value
            }
        } else {
            // Here index is below items.size, so the lookup stays in range.
            items[index].type.value
        }
    }

    override fun getItemId(index: Int): Long {
        // Each id equals its position, so it changes whenever rows shift.
        return index.toLong()
    }

    /**
     * Holder for view types with no dedicated class; it adds nothing to ItemBoxHolder.
     */
    class FallbackHolder(layout: LinearLayout) : ItemBoxHolder(layout)
}
