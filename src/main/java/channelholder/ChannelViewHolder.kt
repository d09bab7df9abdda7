package channelholder

import app.channel.ChannelItemData
import app.image.ImageLoader
import channelbinding.ChannelItemBinding

/**
 * Shows a channel's image and title; a channel with unseen stories is drawn at full opacity,
 * one with everything seen is dimmed. A tap reports the channel.
 */
class ChannelViewHolder(private val binding: ChannelItemBinding) : BaseViewHolder(binding.root) {

    override fun bind(item: ChannelItemData) {
        val channel = item.channel ?: return
        binding.txtTitle.text = channel.title
        binding.root.alpha = if (channel.hasUnseenStories) 1f else SEEN_ALPHA
        if (channel.image.isNotBlank()) {
            ImageLoader.instance.loadUrl(channel.image).into(binding.imgChannel)
        } else {
            binding.imgChannel.setImageDrawable(null)
        }
        binding.root.setOnClickListener {
            listener?.onChannelSelected(bindingAdapterPosition, channel)
        }
    }

    private companion object {
        const val SEEN_ALPHA = 0.6f
    }
}
