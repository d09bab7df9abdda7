/*
 * Sets a mail preview row's status text from its folder and item: draft folders come first, outbox
 * items being sent show sending, and everything else shows queued.
 */
package app.folders

import app.binding.MailPreviewCellBinding
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import br.com.obnelia.mail.uolhost.R

class StatusBinder(
    private val folder: Folder
) {
    fun bindStatus(bind: MailPreviewCellBinding, data: ItemBox) {
        val resId = when {
            folder.isDraft() -> R.string.status_rascunho
            folder.isOutbox() && data.isSending -> R.string.status_enviando
            else -> R.string.status_na_fila
        }
        bind.txtDraft.setText(resId)
    }
}
