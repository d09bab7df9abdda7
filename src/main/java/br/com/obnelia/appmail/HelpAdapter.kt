/*
 * Shows a list of HelpItem entries in a RecyclerView, picking a cell layout from each item's type
 * code. getItemViewType returns the item's code. onCreateViewHolder maps that code to a
 * LinkedHelpViewHolder for linked items and to a StaticHelpViewHolder for all others.
 * onBindViewHolder passes the item and a weak reference to the listener on to the holder's bind.
 */
package br.com.obnelia.appmail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CellLoadBinding
import app.binding.HelpItemCellBinding
import app.binding.ItemHelpErrorBinding
import java.lang.ref.WeakReference

class HelpAdapter(
    private val helpItems: MutableList<HelpItem>,
    adapterListener: HelpItemListener
) : RecyclerView.Adapter<HelpViewHolder>() {

    /**
     * Held weakly so the adapter does not keep the listener alive; once it is collected, taps on
     * linked cells do nothing.
     */
    private val adapterListener: WeakReference<HelpItemListener> = WeakReference(adapterListener)
    /**
     * Returns the backing list itself, so edits made through it change what the adapter shows.
     */
    val items: MutableList<HelpItem>
        get() = helpItems

    override fun onBindViewHolder(holder: HelpViewHolder, position: Int) {
        holder.bind(helpItems[position], adapterListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // ERROR gets the error cell; any other code, LOAD (0) included, gets the loading cell.
        val holder = if(viewType == HelpItem.HelpItemType.LINKED_ITEM.code) {
            val itemBinding = HelpItemCellBinding.inflate(inflater, parent, false)
            LinkedHelpViewHolder(itemBinding)
        } else if (viewType == HelpItem.HelpItemType.ERROR.code) {
            val errorBinding = ItemHelpErrorBinding.inflate(inflater, parent, false)
            StaticHelpViewHolder(errorBinding.root)
        } else {
            val loadBinding = CellLoadBinding.inflate(inflater, parent, false)
            StaticHelpViewHolder(loadBinding.root)
        }
        return holder
    }

    override fun getItemCount() = helpItems.size

    override fun getItemViewType(position: Int) = helpItems[position].type.code
}
