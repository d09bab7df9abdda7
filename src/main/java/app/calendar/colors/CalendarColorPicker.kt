/*
 * Fills the grid of a ColorChooserBinding with one cell per EventColor, four per row. setup must
 * run before the grid shows anything; the listener is read at tap time, so it can be set or
 * replaced afterwards.
 */
package app.calendar.colors

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ColorChooserBinding
import app.binding.ColorItemBinding
import app.util.setBackgroundTint
import calendar2.EventColor

/** Grid of every event colour; a tap reports the colour to the listener. */
class CalendarColorPicker(val binding: ColorChooserBinding) {

    interface OnColorSelectedListener {
        fun onColorSelected(eventColor: EventColor)
    }

    var listener: OnColorSelectedListener? = null

    fun setup() {
        binding.colorGrid.layoutManager = GridLayoutManager(binding.colorGrid.context, COLUMNS)
        binding.colorGrid.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Cells follow the declaration order of EventColor, so with four columns position 5 is
            // the second row, second column.
            private val colors = EventColor.values()

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val cell = ColorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return object : RecyclerView.ViewHolder(cell.colorItemLayout) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // The holder keeps no binding, so the cell's views are looked up again on every
                // bind.
                val cell = ColorItemBinding.bind(holder.itemView)
                val color = colors[position]
                cell.bkBorder.setBackgroundTint(color, 1)
                cell.bkContent.setBackgroundTint(color, 0)
                // Replacing the click listener on each bind keeps a recycled cell reporting the
                // colour it now shows.
                holder.itemView.setOnClickListener { listener?.onColorSelected(color) }
            }

            override fun getItemCount() = colors.size
        }
    }

    private companion object {
        const val COLUMNS = 4
    }
}
