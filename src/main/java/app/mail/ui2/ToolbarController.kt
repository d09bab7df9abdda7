/*
 * Base for toolbar controllers that keeps the toolbar strongly and the listener and folder
 * provider weakly, for subclasses to use.
 */
package app.mail.ui2

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.auth.FolderProvider
import br.com.obnelia.appmail.model.Folder
import java.lang.ref.WeakReference

open class ToolbarController(
    val toolbar: Toolbar,
    readingFolderAdapter: FolderProvider,
    listener: ToolbarListener
) {
    
    /**
     * Both are held weakly, so currentFolder is null once the adapter is gone.
     */
    protected val listenerRef = WeakReference(listener)
    private val adapterRef = WeakReference(readingFolderAdapter)
    
    /**
     * Read from the provider on every access and never cached.
     */
    protected val currentFolder: Folder?
        get() = adapterRef.get()?.getFolder2()
    
    interface ToolbarListener {
        fun onOptionsItemSelected2(item: MenuItem): Boolean
        // Has an empty default, so implementers may leave it out.
        fun onBackStateChanged(canGoBack: Boolean) {}
    }
}
