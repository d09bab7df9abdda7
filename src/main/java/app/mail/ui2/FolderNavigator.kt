/*
 * Shows folder lists in a recycler view and keeps every list it has shown on a stack. The init
 * block binds the adapter before any pushFolders call, and each push replaces the whole adapter
 * list and redraws it.
 */
package app.mail.ui2

import br.com.obnelia.appmail.custom.UORecyclerView
import br.com.obnelia.appmail.model.Folder
import app.mail.list.FolderAdapter
import java.util.Stack

class FolderNavigator(
    val recyclerView: UORecyclerView,
    val folderFrom: Folder,
    listener: FolderAdapter.FolderListener
) {

    val adapter = FolderAdapter(listener = listener)
    val folderStack = Stack<Array<Folder>>()
    var selectedFolder: Folder? = null

    init {
        recyclerView.adapter = adapter
        recyclerView.decoration.setSkipLast(true)
    }

    fun pushFolders(folders: Array<Folder>) {
        // Draft, sent and outbox folders are dropped, and so is any folder whose name matches
        // folderFrom, unless folderFrom has subfolders.
        val filteredFolders = folders.filter { folder ->
            folder.folderType != Folder.FolderType.DRAFT.value &&
                    folder.folderType != Folder.FolderType.SENT.value &&
                    folder.folderType != Folder.FolderType.OUTBOX.value
        }.filter { folder ->
            folderFrom.hasSubfolders || folder.folderName != folderFrom.folderName
        }.toTypedArray()

        folderStack.push(filteredFolders)

        adapter.folders = filteredFolders
        adapter.notifyDataSetChanged()
    }
}
