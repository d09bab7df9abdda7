package channelholder

import app.channel.ChannelItemData
import channelbinding.AddChannelBinding

/**
 * The "add" cell: a tap asks the listener to open the channel list.
 */
class AddChannelViewHolder(private val binding: AddChannelBinding) : BaseViewHolder(binding.root) {

    override fun bind(item: ChannelItemData) {
        binding.root.setOnClickListener { listener?.onAddClicked() }
    }
}
