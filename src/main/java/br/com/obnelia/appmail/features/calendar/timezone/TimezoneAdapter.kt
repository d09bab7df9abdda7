/*
 * Binds a replaceable list of CheckItem rows to TimezoneOption views. Every holder gets a weak
 * reference to the click listener, so the adapter never keeps the listener alive.
 */
package br.com.obnelia.appmail.features.calendar.timezone

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TimezoneOptionBinding
import app.checklist2.CheckItem
import app.checklist2.CheckItemViewHolder
import app.checklist2.ItemClickListener
import java.lang.ref.WeakReference

/**
 * Exibe a lista dos timezones que podem ser selecionados.
 */
internal class TimezoneAdapter(items: List<CheckItem>, listener: ItemClickListener) : RecyclerView.Adapter<CheckItemViewHolder>() {

    /**
     * Public and mutable so a caller can swap in a new list. It must be replaced before diff
     * updates are dispatched, so that the item counts agree.
     */
    var items: List<CheckItem> = items
    private val listenerRef = WeakReference(listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = TimezoneOptionBinding.inflate(inflater, parent, false)
        return CheckItemViewHolder(binding)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: CheckItemViewHolder, position: Int) {
        holder.bind(items[position], listenerRef)
    }
}
