/*
 * Lists mail folders in a RecyclerView, each row showing the folder's display name, icon and
 * unread count text, and passes a tapped folder to FolderListener. Rows are bound straight from
 * the folders array by position, and every row uses the single cell_folder layout.
 */
package app.mail.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference

/**
 * folders is a var, so the array can be swapped, and getItemCount and binding read whatever array
 * is current. With a null listener, every tap does nothing.
 */
class FolderAdapter(var folders: Array<Folder> = arrayOf(), private val listener: FolderListener?): RecyclerView.Adapter<FolderAdapter.FolderViewHolder>() {

    /**
     * The listener constructor property also holds the listener, so get() returns it for as long
     * as the adapter lives, or null when none was passed.
     */
    private val listenerRef: WeakReference<FolderListener> = WeakReference(listener)

    interface FolderListener {
        fun onFolderSelected(folder: Folder)
    }

    override fun getItemCount(): Int {
        return folders.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.cell_folder, parent, false)
        return FolderViewHolder(root)
    }

    private fun onFolderClick(folder: Folder, view: View) {
        listenerRef.get()?.onFolderSelected(folder)
    }

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        val folder = folders[position]
        holder.nameText.text = folder.displayName()
        holder.folderIcon.setImageResource(folder.getFolderImageResourceId())
        holder.countText.text = folder.unreadCountText()

        // The listener is set on each bind, so a recycled row reports the folder at its current
        // position.
        holder.background.setOnClickListener { view -> onFolderClick(folder, view) }
    }

    class FolderViewHolder(view: View): RecyclerView.ViewHolder(view) {
        /**
         * The declared types are non-null, so cell_folder must contain all four ids or creating
         * the holder throws.
         */
        val background: LinearLayout = view.findViewById(R.id.lnBackground)
        val nameText: TextView = view.findViewById(R.id.txtName)
        val folderIcon: ImageView = view.findViewById(R.id.imgFolder)
        val countText: TextView = view.findViewById(R.id.txtCount)
    }
}
