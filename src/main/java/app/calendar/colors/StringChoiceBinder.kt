package app.calendar.colors

import android.content.Context
import android.view.LayoutInflater
import app.binding.ItemChooserBinding
import app.binding.RadioOptionBinding

/**
 * Fills a chooser dialog with one radio button per item, checks defaultItem and reports the label
 * the user picks.
 */
class StringChoiceBinder(
    val binding: ItemChooserBinding,
    private val items: Set<String>,
    private val defaultItem: String?
) {
    var onItemChosen: ((String) -> Unit)? = null

    fun populate(context: Context) {
        val inflater = LayoutInflater.from(context)
        binding.itemsGroup.removeAllViews()
        items.forEach { item ->
            val option = RadioOptionBinding.inflate(inflater, binding.itemsGroup, true).option
            option.id = android.view.View.generateViewId()
            option.text = item
            option.isChecked = item == defaultItem
            option.setOnClickListener { onItemChosen?.invoke(item) }
        }
    }
}
