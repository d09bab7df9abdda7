/*
 * Shows a row of color swatches and marks the chosen one. Each bound cell tints its swatch with
 * its color int. A tap sends the position to a weakly held listener and stores it in
 * selectedPosition. The check mark and stroke show only on the cell whose position equals
 * selectedPosition. Their tint depends on whether selectedFormatting is a background-color
 * formatting and on whether the cell is the first one.
 */
package app.mail.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.appmail.model.recyclerview.ItemTextFormatting
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference

class ColorChooserAdapter(items: List<Int>, listener: OnColorSelectedListener) : RecyclerView.Adapter<ColorChooserAdapter.ColorViewHolder>() {
    interface OnColorSelectedListener {
        fun onPositionSelected(position: Int)
    }

    /**
     * The listener is held weakly, so the adapter does not keep it alive. Once it is collected, a
     * tap only updates selectedPosition.
     */
    private val listenerRef: WeakReference<OnColorSelectedListener> = WeakReference<OnColorSelectedListener>(listener)

    /**
     * toMutableList makes a new list, so edits to colors do not change the caller's list. Every
     * position indexes into this copy.
     */
    val colors: MutableList<Int> = items.toMutableList()

    /**
     * While this is null, or while it is out of range, no cell shows the check or the selection
     * stroke.
     */
    var selectedPosition: Int? = null
    var selectedFormatting: ItemTextFormatting? = null

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val color: Int = colors[position]
        val itemView: View = holder.itemView

        holder.colorView?.apply {
            setColorFilter(color)
            setOnClickListener {
                // The position is the one captured at bind time. Setting selectedPosition does not
                // rebind any cell, so the check moves on the next bind.
                listenerRef.get()?.onPositionSelected(position)
                selectedPosition = position
            }
        }

        val isBackgroundColor = selectedFormatting?.type == ItemTextFormatting.Type.BACKGROUND_COLOR
        // Position 0 uses the Default tint variants. For example, position 0 under background
        // formatting tints both stroke and check with colorIcCheckTfBackgroundDefault, while
        // position 3 uses colorIcCheckTfBackground.
        @ColorRes var colorCheckTint = if (position == 0) R.color.colorIcCheckTfTextDefault else R.color.colorIcCheckTfText

        if (isBackgroundColor) {
            colorCheckTint = if (position == 0) R.color.colorIcCheckTfBackgroundDefault else R.color.colorIcCheckTfBackground
            holder.strokeView.setColorFilter(ContextCompat.getColor(itemView.context, colorCheckTint))
        } else {
            // In text mode the stroke takes the swatch's own color.
            holder.strokeView.setColorFilter(color)
        }

        holder.icCheckView.setColorFilter(ContextCompat.getColor(itemView.context, colorCheckTint))

        val selected = selectedPosition == position
        val visibility = if (selected) View.VISIBLE else View.GONE

        itemView.isActivated = selected
        holder.icCheckView.visibility = visibility
        holder.strokeView.visibility = visibility

        // A white swatch keeps its stroke visible even when not selected. This overrides the GONE
        // set just above.
        if (color == itemView.context.getColor(R.color.colorWhite)) {
            holder.strokeView.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_choose_color_item, parent, false)

        return ColorViewHolder(view)
    }

    class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val strokeView: ImageView = itemView.findViewById<View>(R.id.strokeView) as ImageView

        val icCheckView: ImageView = itemView.findViewById<View>(R.id.icCheckView) as ImageView

        var colorView: ImageView? = itemView.findViewById<View>(R.id.colorView) as ImageView
    }
}
