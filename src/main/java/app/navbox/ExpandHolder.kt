package app.navbox

import app.binding.AllFoldersNavBoxBinding
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import navbox.NavBoxItemListener
import navbox.NavState
import java.lang.ref.WeakReference

/**
 * The "all folders" row: shows or hides the user folders. The arrow points up while they are
 * shown (item.isSelected).
 */
class ExpandHolder(private val binding: AllFoldersNavBoxBinding) : BaseNavHolder(binding.root) {

    override fun bind(position: Int, item: ItemNavBox, listener: WeakReference<NavBoxItemListener>, states: NavState) {
        binding.imgArrow.rotation = if (item.isSelected) 180f else 0f
        binding.lnFolderNav.setOnClickListener { listener.get()?.onSeeAllFolders() }
    }
}
