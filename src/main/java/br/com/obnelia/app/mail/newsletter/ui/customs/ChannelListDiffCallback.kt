/*
 * Compares two snapshots of channel rows for DiffUtil so that only changed rows are redrawn. Rows
 * count as the same item when their types match. Their contents count as the same when type,
 * channel id, image, unseen-stories flag and story count all match.
 */
package br.com.obnelia.app.mail.newsletter.ui.customs

import androidx.recyclerview.widget.DiffUtil
import app.channel.ChannelItemData

internal class ChannelListDiffCallback(
    private val old: List<ChannelItemData>,
    private val new: List<ChannelItemData>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Matching is by type alone, so two rows of the same type anywhere in the lists are
        // treated as one item that moved or changed.
        return old[oldItemPosition].type == new[newItemPosition].type
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = old[oldItemPosition]
        val newItem = new[newItemPosition]

        // A null channel on both sides compares equal at every step.
        return oldItem.type == newItem.type
                && oldItem.channel?.id == newItem.channel?.id
                && oldItem.channel?.image == newItem.channel?.image
                && oldItem.channel?.hasUnseenStories == newItem.channel?.hasUnseenStories
                && oldItem.channel?.stories?.size == newItem.channel?.stories?.size
    }

    override fun getNewListSize(): Int {
        return new.size
    }

    override fun getOldListSize(): Int {
        return old.size
    }
}
