/*
 * Drives two toolbars, a divider and a navigation drawer from one layout mode. setLayoutMode shows
 * or hides the read toolbar and divider together, puts the box toolbar (and, in landscape, the
 * read toolbar) into matching menu modes, and locks or unlocks the drawer. The listener is passed
 * to both toolbar menus and also kept weakly here to report the back state on every mode change.
 * Once it is cleared, those reports are silently skipped.
 */
package app.mail.ui2

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import app.auth.FolderProvider
import java.lang.ref.WeakReference

class ReadingLayoutController(
    boxToolbar: Toolbar,
    readToolbar: Toolbar,
    private val toolbarDivider: View,
    readingFolderAdapter: FolderProvider,
    listener: ToolbarController.ToolbarListener,
    private val drawerLayout: DrawerLayout
) {
    private val boxController = BoxToolbarMenu(boxToolbar, readingFolderAdapter, listener)
    private val readController = ReadToolbarMenu(readToolbar, readingFolderAdapter, listener)

    /**
     * Weak, so this controller alone does not keep the listener alive; calls through it do nothing
     * after it is cleared.
     */
    private val listenerRef = WeakReference(listener)

    /**
     * The divider always follows the read toolbar's visibility. GONE rather than INVISIBLE means
     * hidden views take no layout space.
     */
    private fun setToolbarVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        readController.toolbar.visibility = visibility
        toolbarDivider.visibility = visibility
    }

    private fun lockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    private fun unlockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    fun showToolbars() {
        boxController.applyDefaultMode()
        readController.applyDefaultMode()
    }

    fun hideToolbars() {
        boxController.inflateMenus()
        readController.inflateMenu()
    }

    /**
     * Back to the plain mail toolbar: read toolbar hidden, box menu, drawer unlocked.
     */
    fun collapse() {
        setLayoutMode(LayoutMode.PORTRAIT)
    }

    /**
     * Every mode first reports back state true; only PORTRAIT_READ then overrides it with false.
     * Portrait modes hide the read toolbar and leave its menu mode as it was. The drawer is locked
     * closed in PORTRAIT_SELECT, PORTRAIT_READ and LANDSCAPE_SELECT and unlocked in the other
     * four.
     */
    fun setLayoutMode(mode: LayoutMode) {
        listenerRef.get()?.onBackStateChanged(true)

        when (mode) {
            LayoutMode.PORTRAIT -> {
                setToolbarVisible(false)
                boxController.applyMode(BoxToolbarMenu.BoxMode.BOX)
                unlockDrawer()
            }
            LayoutMode.PORTRAIT_SELECT -> {
                setToolbarVisible(false)
                boxController.applyMode(BoxToolbarMenu.BoxMode.SELECT)
                lockDrawer()
            }
            LayoutMode.PORTRAIT_READ -> {
                setToolbarVisible(false)
                boxController.applyMode(BoxToolbarMenu.BoxMode.READ)
                lockDrawer()
                // Sent after the true reported above, so the listener ends in the false state for
                // this mode.
                listenerRef.get()?.onBackStateChanged(false)
            }
            LayoutMode.LANDSCAPE -> {
                setToolbarVisible(true)
                boxController.applyMode(BoxToolbarMenu.BoxMode.BOX)
                readController.applyMode(ReadToolbarMenu.ReadMode.BLANK)
                unlockDrawer()
            }
            LayoutMode.LANDSCAPE_SELECT -> {
                setToolbarVisible(true)
                boxController.applyMode(BoxToolbarMenu.BoxMode.SELECT)
                readController.applyMode(ReadToolbarMenu.ReadMode.BLANK)
                lockDrawer()
            }
            LayoutMode.LANDSCAPE_READ -> {
                setToolbarVisible(true)
                // Landscape reading keeps the box toolbar in BOX mode and gives the READ menu to
                // the read toolbar instead.
                boxController.applyMode(BoxToolbarMenu.BoxMode.BOX)
                readController.applyMode(ReadToolbarMenu.ReadMode.READ)
                unlockDrawer()
            }
            LayoutMode.LANDSCAPE_READ_SELECT -> {
                setToolbarVisible(true)
                boxController.applyMode(BoxToolbarMenu.BoxMode.SELECT)
                readController.applyMode(ReadToolbarMenu.ReadMode.READ)
                unlockDrawer()
            }
        }
    }

    enum class LayoutMode {
        PORTRAIT, PORTRAIT_SELECT, PORTRAIT_READ,
        LANDSCAPE, LANDSCAPE_SELECT, LANDSCAPE_READ, LANDSCAPE_READ_SELECT
    }
}
