/*
 * Shows hub publisher entries as offer cards, a loading row or an empty-state row, chosen by each
 * entry's type value. One PublisherViewHolder looks up every view optionally, so any view a layout
 * lacks is null and the bind code skips it through safe calls. Taps on a card go to a weakly held
 * listener as an adapter position, and the caller indexes into items with it.
 */
package app.mail.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import app.image.transform.RoundedCornersTransform
import app.util.parseColor
import br.com.obnelia.appmail.model.recyclerview.ItemHubPublisher
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference

class PublisherAdapter (itemsHubPublisher: List<ItemHubPublisher>, listener: PublisherAdapter.PublisherClickListener) :
    RecyclerView.Adapter<PublisherAdapter.PublisherViewHolder>() {


    /**
     * Weak so the adapter does not keep the listener alive; after it is collected, taps do
     * nothing.
     */
    private val listenerRef: WeakReference<PublisherClickListener> = WeakReference<PublisherClickListener>(listener)
    val items: List<ItemHubPublisher> = itemsHubPublisher

    interface PublisherClickListener {
        /**
         * Receives the position captured when the row was bound, not the item itself.
         */
        fun onPublisherSelected(position: Int)
    }

    private fun onItemTapped(position: Int, view: View) {
        listenerRef.get()?.onPublisherSelected(position)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].type.value
    }

    override fun onBindViewHolder(holder: PublisherViewHolder, position: Int) {

        val hubPublisher = items[position]

        // Skipped when the URL is blank or the layout has no imgItem; a blank URL clears the icon.
        if (hubPublisher.iconUrl.isBlank()) holder.iconView?.setImageDrawable(null)
        holder.iconView?.takeIf { hubPublisher.iconUrl.isNotBlank() }?.let {
            ImageLoader.instance
                .loadUrl(hubPublisher.iconUrl)
                .transform(listOf(RoundedCornersTransform(8, 0)))
                .placeholder(R.drawable.shape_place_holder_attachment)
                .into(it)
        }

        holder.titleView?.text = hubPublisher.title

        // parseColor yields null for a value it cannot read, and the text color is then left as it
        // is.
        hubPublisher.titleColor.parseColor()?.let {
            holder.titleView?.setTextColor(it)
        }

        holder.descriptionView?.text = hubPublisher.description

        // A blank price hides the view. Otherwise the price is filled and the view is made visible
        // again, which matters when a recycled row had it hidden.
        holder.priceView?.apply {
            when {
                hubPublisher.price.isBlank() -> {
                    visibility = View.GONE
                }
                else -> {
                    text = hubPublisher.price
                    visibility = View.VISIBLE
                }
            }
        }

        holder.containerView?.setOnClickListener {
            onItemTapped(position, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PublisherViewHolder {
        // OFFER and LOADING have their own layouts; every other type value falls back to the
        // empty-state cell.
        val layout = when (viewType) {
            ItemHubPublisher.Type.OFFER.value -> {
                R.layout.cell_item_hub
            }
            ItemHubPublisher.Type.LOADING.value -> {
                R.layout.cell_load
            }
            else -> {
                R.layout.cell_empty_hub
            }
        }

        val view =
            LayoutInflater.from(parent.context).inflate(layout, parent, false)

        return PublisherViewHolder(
            view
        )
    }

    class PublisherViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        val titleView: TextView? = item.findViewById(R.id.txtItemName)
        val descriptionView: TextView? = item.findViewById(R.id.txtItemDescription)
        val priceView: TextView? = item.findViewById(R.id.txtItemPrice)
        val iconView: ImageView? = item.findViewById(R.id.imgItem)
        /**
         * Looked up on every layout; findViewById returns null where the id is absent.
         */
        val containerView: View? = item.findViewById(R.id.lnBackground)
    }
}
