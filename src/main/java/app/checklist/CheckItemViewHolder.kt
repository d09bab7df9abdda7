/*
 * Fills a checklist row from one CalendarPreferenceItemView, hiding the description or the switch
 * when its value is null, and reports toggles and row clicks by bound position to a weakly held
 * listener. Each bind resets visibility and listeners because rows are recycled.
 */
package app.checklist

import android.view.View
import app.binding.CalendarOptionBinding
import app.settings.ItemActionListener
import calendar.CalendarPreferenceItemView
import java.lang.ref.WeakReference

open class CheckItemViewHolder(
    private val binding: CalendarOptionBinding
) : BaseItemViewHolder(binding.root) {

    override fun bind(
        position: Int,
        listener: WeakReference<ItemActionListener>,
        item: CalendarPreferenceItemView
    ) {
        binding.apply {
            txtTitle.text = item.title

            when {
                item.content == null -> txtDescription.visibility = View.GONE
                else -> {
                    txtDescription.visibility = View.VISIBLE
                    item.content?.let { txtDescription.text = it }
                }
            }

            when {
                item.alarmEnabled == null -> {
                    swtEnabled.visibility = View.GONE
                    // Replacing the listener with a no-op stops a recycled row from still firing
                    // toggles for the item it showed before.
                    swtEnabled.setOnCheckedChangeListener { _, _ -> }
                }

                else -> {
                    swtEnabled.visibility = View.VISIBLE
                    // Cleared first because setting isChecked fires the current listener, which
                    // would otherwise write to the old item and report a toggle.
                    swtEnabled.setOnCheckedChangeListener(null)
                    item.alarmEnabled?.let { swtEnabled.isChecked = it }
                    swtEnabled.setOnCheckedChangeListener { _, isChecked ->
                        item.alarmEnabled = isChecked
                        listener.get()?.onItemToggled(position)
                    }
                }
            }

            rootLayout.setOnClickListener {
                listener.get()?.onItemClicked(position)
            }
        }
    }
}
