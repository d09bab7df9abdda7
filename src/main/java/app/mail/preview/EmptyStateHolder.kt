/*
 * Shows the message in the list's empty cell, chosen from the list's load state: no mail in the
 * folder, or no more mail. Outbox and draft folders leave the no-more case blank, and any other
 * state leaves the old text in place.
 */
package app.mail.preview

import app.binding.MessageCellBinding
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import br.com.obnelia.mail.uolhost.R
import mail.list.LoadState
import mail.list.MailListState

class EmptyStateHolder(private val binding: MessageCellBinding) : ItemBoxHolder(binding.root) {

    override fun bind(box: ItemBox?, folder: Folder, position: Int, itemBoxAdapter: MailListState) {
        when (itemBoxAdapter.state) {
            LoadState.EMPTY -> binding.message.setText(R.string.nao_ha_emails_nesta_pasta)
            LoadState.NO_MORE -> {
                if (folder.isOutboxOrDraft())
                    binding.message.setText("")
                else
                    binding.message.setText(R.string.nao_ha_mais_emails_nesta_pasta)
            }
            else -> {}
        }
    }
}
