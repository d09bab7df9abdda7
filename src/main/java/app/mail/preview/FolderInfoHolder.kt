package app.mail.preview

import app.binding.FolderCellBinding
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import mail.list.MailListState

class FolderInfoHolder(private val itemBind: FolderCellBinding) : ItemBoxHolder(itemBind.root) {

    override fun bind(box: ItemBox?, folder: Folder, position: Int, itemBoxAdapter: MailListState) {
        if (itemBoxAdapter.isFooterPosition(position)) {
            return
        }

        // Rows without their own folder bind nothing. The display uses the folder parameter, but
        // the click reports this row's folder, and only when not refreshing.
        val rowFolder = box?.folder ?: return
        itemBind.folderIcon.setImageResource(folder.getFolderImageResourceId())
        itemBind.nameLabel.setText(folder.displayName())
        itemBind.countLabel.setText(folder.unreadCountText())

        val listener = itemBoxAdapter.listenerWeak
        itemView.setOnClickListener {
            if (!itemBoxAdapter.isRefreshing) {
                listener.get()?.onFolderSelected(rowFolder)
            }
        }
    }
}
