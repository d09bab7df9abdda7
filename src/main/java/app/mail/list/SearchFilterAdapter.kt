/*
 * Shows search filters as chips. Each chip gets a label chosen by filter type and colors chosen by
 * isActive. A tap passes the filter's type to a weakly held listener. The adapter keeps the given
 * list without copying it. It never changes isActive itself, so the listener's owner must update
 * the filters and notify the adapter before a chip changes color.
 */
package app.mail.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.launcher.SwipeCallback
import br.com.obnelia.appmail.model.recyclerview.ItemSearchFilter
import br.com.obnelia.mail.uolhost.R
import com.google.android.material.chip.Chip
import java.lang.ref.WeakReference

class SearchFilterAdapter(itemsSearchFilter: List<ItemSearchFilter>, listener: OnFilterSelectedListener) :
        RecyclerView.Adapter<SearchFilterAdapter.FilterViewHolder>() {
    interface OnFilterSelectedListener {
        fun onFilterSelected(filterType: ItemSearchFilter.Type)
    }

    private val filters: List<ItemSearchFilter> = itemsSearchFilter
    private val listenerRef: WeakReference<OnFilterSelectedListener> = WeakReference<OnFilterSelectedListener>(
            listener
    )

    override fun getItemCount(): Int {
        return filters.size
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val filter = filters[position]

        when (filter.type) {
            // Types not listed leave the label unchanged, so a recycled chip may still show its
            // previous text.
            ItemSearchFilter.Type.ALL -> holder.chipView?.setText(R.string.filtro_busca_todos)
            ItemSearchFilter.Type.FROM -> holder.chipView?.setText(R.string.filtro_busca_de)
            ItemSearchFilter.Type.SUBJECT -> holder.chipView?.setText(R.string.filtro_busca_assunto)
            ItemSearchFilter.Type.ATTACHMENT -> holder.chipView?.setText(R.string.filtro_busca_com_anexo)
            ItemSearchFilter.Type.LAST_MONTH -> holder.chipView?.setText(R.string.filtro_busca_ultimo_mes)
            ItemSearchFilter.Type.LAST_THREE_MONTHS -> holder.chipView?.setText(R.string.filtro_busca_ultimos_3_meses)
            ItemSearchFilter.Type.LAST_YEAR -> holder.chipView?.setText(R.string.filtro_busca_ultimo_ano)
            else -> Unit
        }

        // Both branches set both the background and the stroke, so a recycled chip never keeps an
        // earlier state's colors.
        if (filter.isActive) {
            holder.chipView?.setChipBackgroundColorResource(R.color.colorPersonBackground)
            holder.chipView?.setChipStrokeColorResource(R.color.colorPrimary)
        } else {
            holder.chipView?.setChipBackgroundColorResource(R.color.colorDefaultBackground)
            holder.chipView?.setChipStrokeColorResource(R.color.colorIconRecentSearch)
        }

        holder.chipView?.setOnClickListener {
            // The filter is captured at bind time. If the listener has been collected, the tap
            // does nothing.
            listenerRef.get()?.onFilterSelected(filter.type)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        return FilterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_search_filter_chip, parent, false))
    }

    class FilterViewHolder(view: View) : SwipeCallback.SwipeViewHolder(view) {
        /**
         * as? yields null when the view is missing or is not a Chip. Every use is null-safe, so
         * such a cell stays blank and ignores taps.
         */
        val chipView: Chip? = view.findViewById<View>(R.id.chipFilter) as? Chip
    }
}
