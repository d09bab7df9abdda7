/*
 * Shows a load-failure message with a retry button that asks the adapter state's listener to
 * refresh, if that listener still exists.
 */
package app.mail.preview

import app.binding.FailCellBinding
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import br.com.obnelia.mail.uolhost.R
import mail.list.MailListState

class LoadErrorHolder(private val itemBind: FailCellBinding) : ItemBoxHolder(itemBind.root) {

    override fun bind(box: ItemBox?, folder: Folder, position: Int, itemBoxAdapter: MailListState) {
        itemBind.txtMsg.setText(R.string.erro_ao_carregar_emails)
        val listener = itemBoxAdapter.listenerWeak
        // The weak reference is read at click time.
        itemBind.btnRetry.setOnClickListener { listener.get()?.onRefresh() }
    }
}
