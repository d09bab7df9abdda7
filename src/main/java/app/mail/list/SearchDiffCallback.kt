/*
 * Lets DiffUtil compare two ItemSearch lists. Items match only when their types are equal. A mail
 * then matches by preview uid and a suggestion by its value, while other types match on type
 * alone.
 */
package app.mail.list

import androidx.recyclerview.widget.DiffUtil
import br.com.obnelia.appmail.model.recyclerview.ItemSearch

class SearchDiffCallback(
        old: List<ItemSearch>,
        new: List<ItemSearch>
) : DiffUtil.Callback() {

    private val oldList: List<ItemSearch> = old
    private val newList: List<ItemSearch> = new

    // Sizes count one slot beyond the list; getOrNull covers that position.
    override fun getOldListSize(): Int {
        // The slot at index size is read as null and never matches, so DiffUtil treats it as
        // removed and reinserted.
        return oldList.size + 1
    }

    override fun getNewListSize(): Int {
        return newList.size + 1
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val newItem = newList.getOrNull(newItemPosition)
        val oldItem = oldList.getOrNull(oldItemPosition)

        if (newItem == null || oldItem == null || newItem.type != oldItem.type) {
            return false
        }

        return when (newItem.type) {
            ItemSearch.Type.MAIL -> newItem.mailPreview?.uid == oldItem.mailPreview?.uid
            ItemSearch.Type.SUGGESTION -> newItem.valueSuggestion == oldItem.valueSuggestion
            else -> true
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Matched items report equal contents only when the items themselves are equal.
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
