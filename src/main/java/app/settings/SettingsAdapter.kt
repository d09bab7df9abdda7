/*
 * Lists CalendarPreferenceItemView rows in CheckItemViewHolder cells. Each bind passes the
 * position, the weakly held listener and the item, so the holder can report taps by position.
 */
package app.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CalendarOptionBinding
import app.checklist.CheckItemViewHolder
import calendar.CalendarPreferenceItemView
import java.lang.ref.WeakReference

/** Rows of the calendar settings screen; the presenter replaces items and notifies changes. */
class SettingsAdapter(
    val items: MutableList<CalendarPreferenceItemView>,
    listener: ItemActionListener
) : RecyclerView.Adapter<CheckItemViewHolder>() {

    /**
     * Held weakly so the adapter does not keep the listener alive.
     */
    private val listener = WeakReference(listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CheckItemViewHolder(CalendarOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: CheckItemViewHolder, position: Int) {
        holder.bind(position, listener, items[position])
    }

    override fun getItemCount() = items.size
}
