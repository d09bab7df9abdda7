package app.mail.ui2

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.attachment.ThemeManager
import app.auth.FolderProvider
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.webview.UOWebView
import br.com.obnelia.mail.uolhost.R

/**
 * [ToolbarController] subclass that owns the read-screen menu items.
 *
 * Call [inflateMenu] to inflate the read menu XML and cache menu item references.
 * Call [applyMode] with [ReadMode.BLANK] to hide every item, or [ReadMode.READ] when reading mail.
 *
 * Menu item clicks are delegated to the injected [ToolbarController.ToolbarListener].
 */
class ReadToolbarMenu(
    toolbar: Toolbar,
    readingFolderAdapter: FolderProvider,
    listener: ToolbarController.ToolbarListener
) : ToolbarController(toolbar, readingFolderAdapter, listener) {

    /** The mode that determines which set of menu items are visible. */
    enum class ReadMode { BLANK, READ }

    /**
     * Keyed by menu item id. Stays empty until inflateMenu runs, so calling applyMode before that
     * changes nothing.
     */
    private val readMenuItems = mutableMapOf<Int, MenuItem>()

    /** Switch back to [ReadMode.BLANK]. */
    fun applyDefaultMode() {
        applyMode(ReadMode.BLANK)
    }

    /**
     * Inflate the read menu XML into the toolbar and cache item references.
     * Call before any [applyMode] calls.
     */
    fun inflateMenu() {
        toolbar.inflateMenu(R.menu.read)

        val menu = toolbar.menu
        // findItem returns null for an id that is not in the inflated menu. applyMode uses the
        // stored values without null checks, so every id listed here must exist in R.menu.read.
        readMenuItems[R.id.read_action_answer] = menu.findItem(R.id.read_action_answer)
        readMenuItems[R.id.read_action_delete] = menu.findItem(R.id.read_action_delete)
        readMenuItems[R.id.read_action_mark_not_read] = menu.findItem(R.id.read_action_mark_not_read)
        readMenuItems[R.id.read_action_mark_not_spam] = menu.findItem(R.id.read_action_mark_not_spam)
        readMenuItems[R.id.read_action_mark_spam] = menu.findItem(R.id.read_action_mark_spam)
        readMenuItems[R.id.read_action_move_to] = menu.findItem(R.id.read_action_move_to)
        readMenuItems[R.id.read_action_dark] = menu.findItem(R.id.read_action_dark)
        readMenuItems[R.id.read_action_light] = menu.findItem(R.id.read_action_light)
        readMenuItems[R.id.read_action_print] = menu.findItem(R.id.read_action_print)
    }

    /** Apply the given [mode] to control menu item visibility. */
    fun applyMode(mode: ReadMode) {
        when (mode) {
            ReadMode.BLANK -> {
                readMenuItems.values.forEach { it.isVisible = false }
            }
            ReadMode.READ -> {
                // Order matters. Everything is shown first, then the spam pair is set, then outbox
                // or draft hides all items. The theme items are set last, so they are not affected
                // by that hiding.
                readMenuItems.values.forEach { it.isVisible = true }
                // Configure SPAM/not SPAM
                val isSpamFolder = currentFolder?.folderType == Folder.FolderType.SPAM.value
                readMenuItems[R.id.read_action_mark_not_spam]?.isVisible = isSpamFolder
                readMenuItems[R.id.read_action_mark_spam]?.isVisible = !isSpamFolder
                // Comparing with true treats a null folder as neither outbox nor draft.
                if (currentFolder?.isOutboxOrDraft() == true) {
                    readMenuItems.values.forEach { it.isVisible = false }
                }
                // Update theme menu icon visibility
                var theme = false
                // Without dark-mode support, both theme items stay hidden whatever the theme
                // setting is.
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
        // Registered at construction, so clicks reach the listener even before inflateMenu runs.
        toolbar.setOnMenuItemClickListener { item -> handleMenuItemClick(item) }
    }

    /**
     * When listenerRef.get() yields null, the click is reported as not handled (false).
     */
    private fun handleMenuItemClick(item: MenuItem): Boolean =
        listenerRef.get()?.onOptionsItemSelected2(item) ?: false
}
