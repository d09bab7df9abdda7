package navbox

import android.view.View
import br.com.obnelia.appmail.model.Folder

/**
 * Row taps of the navigation drawer. The first four are the calendar view rows: month, day,
 * schedule and week.
 */
interface NavBoxItemListener {

    fun onFolderClick()

    fun onInboxClick()

    fun onLabelClick()

    fun onSettingsClick()

    fun onFolderSelected(folder: Folder)

    fun onFolderOptions(view: View, folder: Folder)

    fun onCreateFolder()

    fun onMoreClick()

    fun onAccountSelected(email: String)

    fun onAddAccount()

    fun onHubClick()

    fun onContactsClick()

    fun onAttachmentsClick()

    fun onSeeAllFolders()

    fun onFeedbackClick()

    fun onHelpClick()
}
