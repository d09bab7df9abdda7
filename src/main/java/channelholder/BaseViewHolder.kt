package channelholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.channel.ChannelItemData
import channels.ChannelsAdapter

/**
 * A cell of the channel strip. The adapter sets [listener] on every bind.
 */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    var listener: ChannelsAdapter.ChannelListener? = null

    open fun bind(item: ChannelItemData) {}
}
