/*
 * Binds the cell that says how many days mail stays in the trash or spam folder before automatic
 * deletion, plus a message naming the folder. Both day counts are read lazily from
 * AppMail.configFirebaseManager and cached per holder. Tapping the cell opens the folder through
 * the adapter state's weakly held listener, unless a refresh is running.
 */
package app.mail.preview

import android.view.View
import app.binding.DeleteAllCellBinding
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import br.com.obnelia.mail.uolhost.R
import mail.list.MailListState

class AutoDeleteHolder(private val itemBind: DeleteAllCellBinding) : ItemBoxHolder(itemBind.root) {

    /**
     * Read on first access only and then kept for this holder's life; 10 here and 30 for spam are
     * passed as the second argument.
     */
    private val trashDays by lazy { AppMail.configFirebaseManager.getConfig("constants_days_delete_trash", 10) }
    private val spamDays by lazy { AppMail.configFirebaseManager.getConfig("constants_days_delete_spam", 30) }

    override fun bind(box: ItemBox?, folder: Folder, position: Int, itemBoxAdapter: MailListState) {
        // Footer rows return early and keep whatever they showed before.
        if (itemBoxAdapter.isFooterPosition(position)) {
            return
        }

        // Any folder type other than trash gets the spam count.
        val days = if (folder.folderType == Folder.FolderType.TRASH.value) trashDays else spamDays
        val listener = itemBoxAdapter.listenerWeak

        itemBind.txtTitle.text = itemBind.txtTitle.context.getString(R.string.excluido_automaticamente, days)
        itemBind.txtMsg.text = itemBind.txtMsg.context.getString(R.string.esvaziar_titulo, folder.displayName())

        // A null box counts as non-empty, so the message shows and taps work.
        if (box?.isMailListEmpty == true) {
            itemBind.txtMsg.visibility = View.GONE
            itemBind.lnBackground.setPadding(0, 8, 18, 0)
            // The empty listener replaces one left from recycling, so taps do nothing.
            itemBind.lnBackground.setOnClickListener { }
        } else {
            itemBind.txtMsg.visibility = View.VISIBLE
            itemBind.lnBackground.setPadding(0, 8, 18, 8)
            itemBind.lnBackground.setOnClickListener {
                if (!itemBoxAdapter.isRefreshing) {
                    listener.get()?.onFolderOpened(folder)
                }
            }
        }
    }
}
