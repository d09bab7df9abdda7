/*
 * Binds a CheckItem into a row's radio button and forwards taps on the row container to an
 * ItemClickListener that is held only weakly.
 */
package app.checklist2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.TimezoneOptionBinding
import java.lang.ref.WeakReference

class CheckItemViewHolder(private val binding: TimezoneOptionBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: CheckItem, listener: WeakReference<ItemClickListener>) {
        binding.timezoneRadio.text = item.value
        // Set on every bind so a recycled row shows this item's state, not the previous item's.
        binding.timezoneRadio.isChecked = item.checked

        // A tap anywhere on the container notifies the listener; if the listener has been
        // collected, the tap is ignored.
        binding.optionContainer.setOnClickListener { view ->
            CheckItemViewHolder.onRowClicked(listener, item, view)
        }
    }

    companion object {
        private fun onRowClicked(
            listener: WeakReference<ItemClickListener>,
            item: CheckItem,
            view: View?
        ) {
            listener.get()?.onItemClicked(item)
        }
    }
}
