package app.mail.ui2

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.attachment.ThemeManager
import app.auth.FolderProvider
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.webview.UOWebView
import br.com.obnelia.mail.uolhost.R

/**
 * [ToolbarController] subclass that owns the box/select/read menu items.
 *
 * Call [inflateMenus] to inflate all three XML menu resources and cache menu item
 * references. Then call [applyMode] to switch between [BoxMode.BOX], [BoxMode.SELECT],
 * and [BoxMode.READ] visibility states.
 *
 * Menu item clicks are delegated to the injected [ToolbarController.ToolbarListener].
 */
class BoxToolbarMenu(
    toolbar: Toolbar,
    readingFolderAdapter: FolderProvider,
    listener: ToolbarController.ToolbarListener
) : ToolbarController(toolbar, readingFolderAdapter, listener) {

    /** The mode that determines which set of menu items are visible. */
    enum class BoxMode { BOX, SELECT, READ }

    // Cached menu items for each visibility group, keyed by menu item id
    private val boxMenuItems = mutableMapOf<Int, MenuItem>()
    private val selectMenuItems = mutableMapOf<Int, MenuItem>()
    private val readMenuItems = mutableMapOf<Int, MenuItem>()

    /** Switch back to [BoxMode.BOX]. */
    fun applyDefaultMode() {
        applyMode(BoxMode.BOX)
    }

    /**
     * Inflate the box, select, and read menu XMLs into the toolbar and cache item references.
     * Call before any [applyMode] calls.
     */
    fun inflateMenus() {
        // All three menus are inflated into the same toolbar menu, so their items coexist. Only
        // visibility decides which group shows.
        toolbar.inflateMenu(R.menu.box)
        toolbar.inflateMenu(R.menu.select)
        toolbar.inflateMenu(R.menu.read)

        val menu = toolbar.menu
        // The box group holds only the search item.
        boxMenuItems[R.id.action_search] = menu.findItem(R.id.action_search)
        selectMenuItems[R.id.action_move_to] = menu.findItem(R.id.action_move_to)
        selectMenuItems[R.id.action_mark_spam] = menu.findItem(R.id.action_mark_spam)
        selectMenuItems[R.id.action_mark_not_spam] = menu.findItem(R.id.action_mark_not_spam)
        selectMenuItems[R.id.action_mark_not_reads] = menu.findItem(R.id.action_mark_not_reads)
        selectMenuItems[R.id.action_mark_reads] = menu.findItem(R.id.action_mark_reads)
        selectMenuItems[R.id.action_mark_starred] = menu.findItem(R.id.action_mark_starred)
        selectMenuItems[R.id.action_mark_not_starred] = menu.findItem(R.id.action_mark_not_starred)
        selectMenuItems[R.id.action_delete] = menu.findItem(R.id.action_delete)

        readMenuItems[R.id.read_action_answer] = menu.findItem(R.id.read_action_answer)
        readMenuItems[R.id.read_action_delete] = menu.findItem(R.id.read_action_delete)
        readMenuItems[R.id.read_action_mark_not_read] = menu.findItem(R.id.read_action_mark_not_read)
        readMenuItems[R.id.read_action_mark_not_spam] = menu.findItem(R.id.read_action_mark_not_spam)
        readMenuItems[R.id.read_action_mark_spam] = menu.findItem(R.id.read_action_mark_spam)
        readMenuItems[R.id.read_action_move_to] = menu.findItem(R.id.read_action_move_to)
        readMenuItems[R.id.read_action_dark] = menu.findItem(R.id.read_action_dark)
        readMenuItems[R.id.read_action_light] = menu.findItem(R.id.read_action_light)
        readMenuItems[R.id.read_action_print] = menu.findItem(R.id.read_action_print)

        // Default to box mode
        applyMode(BoxMode.BOX)
    }

    /**
     * Apply the given [mode] to control menu item visibility.
     */
    fun applyMode(mode: BoxMode) {
        // Each mode sets every group explicitly, except READ on an outbox folder. That case only
        // hides the select group and leaves box and read items as they were.
        when (mode) {
            BoxMode.BOX -> {
                boxMenuItems.values.forEach { it.isVisible = true }
                selectMenuItems.values.forEach { it.isVisible = false }
                readMenuItems.values.forEach { it.isVisible = false }
                // Prevent search inside outbox or draft folders
                boxMenuItems[R.id.action_search]?.isVisible = currentFolder?.isOutboxOrDraft() != true
            }
            BoxMode.SELECT -> {
                boxMenuItems.values.forEach { it.isVisible = false }
                selectMenuItems.values.forEach { it.isVisible = true }
                readMenuItems.values.forEach { it.isVisible = false }
                // A null folder is treated as not spam, not draft and not outbox.
                val isSpamFolder = currentFolder?.folderType == Folder.FolderType.SPAM.value
                val isDraft = currentFolder?.isDraft() == true
                val isOutbox = currentFolder?.isOutbox() == true
                // Configure SPAM/not SPAM
                selectMenuItems[R.id.action_mark_not_spam]?.isVisible = isSpamFolder
                selectMenuItems[R.id.action_mark_spam]?.isVisible = !isSpamFolder
                // Applied after the spam pair is set. Drafts keep only delete visible in the
                // select group.
                if (isDraft) {
                    val filteredList = selectMenuItems.filterKeys { key ->
                        key != R.id.action_delete
                    }
                    filteredList.values.forEach { it.isVisible = false }
                }
                // Outbox hides the whole select group, delete included, overriding the draft rule.
                if (isOutbox) {
                    selectMenuItems.values.forEach { it.isVisible = false }
                }
            }
            BoxMode.READ -> {
                val isOutbox = currentFolder?.isOutbox() == true
                if (isOutbox) {
                    selectMenuItems.values.forEach { it.isVisible = false }
                } else {
                    boxMenuItems.values.forEach { it.isVisible = false }
                    selectMenuItems.values.forEach { it.isVisible = false }
                    readMenuItems.values.forEach { it.isVisible = true }
                    // Configure SPAM/not SPAM
                    val isSpamFolder = currentFolder?.folderType == Folder.FolderType.SPAM.value
                    readMenuItems[R.id.read_action_mark_not_spam]?.isVisible = isSpamFolder
                    readMenuItems[R.id.read_action_mark_spam]?.isVisible = !isSpamFolder
                }
                // Update theme menu icon visibility
                var theme = false
                // Runs for outbox folders too. With forced dark mode exactly one of the light and dark
                // items is visible, and without it neither.
                if (UOWebView.isForceDarkEnabled()) {
                    val themeManager = ThemeManager()
                    theme = themeManager.isDarkMode()
                }
                readMenuItems[R.id.read_action_light]?.isVisible = theme
                readMenuItems[R.id.read_action_dark]?.isVisible = UOWebView.isForceDarkEnabled() && !theme
            }
        }
    }

    init {
        toolbar.setOnMenuItemClickListener { item -> handleMenuItemClick(item) }
    }

    private fun handleMenuItemClick(item: MenuItem): Boolean =
        listenerRef.get()?.onOptionsItemSelected2(item) ?: false
}
