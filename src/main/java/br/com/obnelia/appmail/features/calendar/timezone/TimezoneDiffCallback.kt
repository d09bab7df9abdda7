package br.com.obnelia.appmail.features.calendar.timezone

import androidx.recyclerview.widget.DiffUtil
import app.checklist2.CheckItem

/**
 * Compara os itens da lista atual e a lista antiga para encontrar os modificados.
 * Usado para poder atualizar a lista no adapter sem precisar dar um refresh no RecyclerView.
 */
internal class TimezoneDiffCallback(private val olds: List<CheckItem>, private val news: List<CheckItem>) : DiffUtil.Callback() {

    /**
     * Identity here is full equality. A row whose check flips is therefore reported as removed and
     * inserted rather than changed.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return areContentsTheSame(oldItemPosition, newItemPosition)
    }

    override fun getNewListSize(): Int = news.size

    override fun getOldListSize(): Int = olds.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = olds[oldItemPosition]
        val newItem = news[newItemPosition]

        return oldItem.checked == newItem.checked
                && oldItem.key == newItem.key
                && oldItem.value == newItem.value
    }
}
