/*
 * Shows a section title row. Footer positions, null rows and rows without a section keep the
 * recycled view's previous text.
 */
package app.mail.preview

import app.binding.SectionBinding
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import mail.list.MailListState

class SectionHolder(private val binding: SectionBinding) : ItemBoxHolder(binding.root) {

    override fun bind(box: ItemBox?, folder: Folder, position: Int, itemBoxAdapter: MailListState) {
        if (itemBoxAdapter.isFooterPosition(position)) return
        if (box == null) return
        val section = box.section ?: return

        binding.txtSection.text = section
    }
}
