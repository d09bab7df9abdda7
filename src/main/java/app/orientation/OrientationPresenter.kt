package app.orientation

import androidx.core.view.isVisible
import app.binding.MailBoxBinding
import app.mail.ui2.MailListController
import app.mail.ui2.ReadingLayoutController.LayoutMode
import app.toolbar.ToolbarView
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.model.Folder
import pager.MailPagerAdapter

/**
 * Picks the toolbar layout of the mail box from the orientation (wide layout or not), whether a
 * mail is open in the reader and whether mails are selected.
 */
class OrientationPresenter {

    private var wideLayout = false

    /**
     * Takes the layout state of the box screen; called whenever the folder, the orientation or the
     * open mail changes.
     */
    fun update(mailbox: MailListController?, listener: BoxActivity, appBar: MailBoxBinding, folder: Folder?) {
        wideLayout = listener.isWideLayout
        // A wide layout shows the list and the reader side by side; otherwise the reader replaces
        // the list while a mail is open.
        val content = appBar.includeContentBox
        val reading = content.pager.adapter is MailPagerAdapter
        content.frame.isVisible = wideLayout || !reading
        content.boxHorizontalDivider.isVisible = wideLayout
        content.readConstraint.isVisible = wideLayout || reading
    }

    fun defaultLayoutMode(selecting: Boolean, queryMode: Boolean, view: ToolbarView): LayoutMode = when {
        wideLayout && queryMode -> LayoutMode.LANDSCAPE_READ
        wideLayout -> LayoutMode.LANDSCAPE
        queryMode -> LayoutMode.PORTRAIT_READ
        else -> LayoutMode.PORTRAIT
    }

    fun selectionLayoutMode(selecting: Boolean, queryMode: Boolean, totalSelected: Int, view: ToolbarView): LayoutMode =
        when {
            !selecting && totalSelected == 0 -> defaultLayoutMode(selecting, queryMode, view)
            wideLayout && queryMode -> LayoutMode.LANDSCAPE_READ_SELECT
            wideLayout -> LayoutMode.LANDSCAPE_SELECT
            else -> LayoutMode.PORTRAIT_SELECT
        }
}
