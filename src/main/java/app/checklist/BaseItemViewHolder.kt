/*
 * Base row holder for checklist lists: subclasses fill their view from a
 * CalendarPreferenceItemView and report actions by position through a weakly held
 * ItemActionListener.
 */
package app.checklist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.settings.ItemActionListener
import calendar.CalendarPreferenceItemView
import java.lang.ref.WeakReference

abstract class BaseItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(
        position: Int,
        listener: WeakReference<ItemActionListener>,
        item: CalendarPreferenceItemView
    )
}
