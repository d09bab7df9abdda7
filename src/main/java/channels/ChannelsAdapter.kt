/*
 * Shows a list of channel items in a RecyclerView, choosing the row layout from each item's type
 * value. Every bound row holder receives the listener, which the adapter holds only weakly.
 */
package channels

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.channel.ChannelItemData
import br.com.obnelia.app.mail.newsletter.ui.customs.MailChannelsListView
import channelholder.AddChannelViewHolder
import channelholder.BaseViewHolder
import channelholder.ChannelViewHolder
import java.lang.ref.WeakReference
import channelbinding.AddChannelBinding
import channelbinding.ChannelItemBinding
import channelbinding.DefaultItemBinding

class ChannelsAdapter(
    val items: MutableList<ChannelItemData>,
    listener: ChannelListener
) :
    RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Because this is a weak reference, holders get a null listener once nothing else keeps the
     * listener alive.
     */
    private val listenerRef: WeakReference<ChannelListener> = WeakReference(listener)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The listener is assigned before bind so that bind already sees it; a recycled holder
        // gets the current listener again.
        holder.listener = listenerRef.get()
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ChannelItemData.ChannelItemType.ADD.value -> {
                AddChannelViewHolder(AddChannelBinding.inflate(inflater))
            }
            ChannelItemData.ChannelItemType.CHANNEL.value -> {
                ChannelViewHolder(ChannelItemBinding.inflate(inflater))
            }
            else -> {
                // A type value that matches neither ADD nor CHANNEL falls back to a plain holder
                // built on the default layout.
                BaseViewHolder(DefaultItemBinding.inflate(inflater).root)
            }
        }
    }

    override fun getItemCount() = items.size

    /**
     * The value returned here is what onCreateViewHolder matches against as viewType.
     */
    override fun getItemViewType(position: Int) = items[position].type.value

    interface ChannelListener {
        fun onAddClicked()
        fun onChannelSelected(position: Int, channel: MailChannelsListView.MailChannel)
    }
}
