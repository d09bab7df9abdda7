/*
 * Fills a help cell with the item's title and, on tap, reports that item to the listener if the
 * listener is still reachable.
 */
package br.com.obnelia.appmail

import app.binding.HelpItemCellBinding
import java.lang.ref.WeakReference

class LinkedHelpViewHolder(private val binding: HelpItemCellBinding) : HelpViewHolder(binding.root) {

    override fun bind(helpItem: HelpItem, weakListener: WeakReference<HelpItemListener>) {
        binding.text.text = helpItem.title
        binding.item.setOnClickListener {
            val listener = weakListener.get()
            listener?.onHelpItemClick(helpItem)
        }
    }
}
