/*
 * Shows one checkbox cell per weekday setting and writes each toggle straight into that setting
 * object before telling the listener. The item list is public and mutable, so its owner can
 * replace the contents and read the checked state back. The listener is held weakly, so toggles
 * stop being reported once it has been collected.
 */
package app.calendar.editor

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.WeekDayCellBinding
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference

class FrequencyAdapter(
    val items: MutableList<WeekStartSetting>,
    listener: DayToggleListener
) : RecyclerView.Adapter<FrequencyAdapter.ViewHolder>() {

    private val listenerRef = WeakReference(listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            WeekDayCellBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], listenerRef)
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(
        private val binding: WeekDayCellBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The toggle writes isExpanded on this same object, which the owner's list also holds, so
         * anyone reading that list sees the change at once.
         */
        fun bind(item: WeekStartSetting, listener: WeakReference<DayToggleListener>) {
            binding.cbxWeekDay.setOnCheckedChangeListener { checkBox, isChecked ->
                item.isExpanded = isChecked
                applyState(item)
                listener.get()?.onDayToggled(item)
            }
            binding.cbxTxtCheck.setText(item.type.labelRes)
            applyState(item)
        }

        private fun applyState(item: WeekStartSetting) {
            binding.cbxWeekDay.isChecked = item.isExpanded
            // Checked cells get white text and unchecked ones get colorText, kept in step with the
            // checkbox state set just above.
            val color = if (item.isExpanded) R.color.colorWhite else R.color.colorText
            binding.cbxTxtCheck.setTextColor(ContextCompat.getColor(binding.root.context, color))
        }
    }
}
