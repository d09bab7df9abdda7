/*
 * Switches the main content between mail box, calendar and contacts. The IfActive getters return a
 * fragment only for the current mode, and bind supplies the activity and views that
 * implementations act on.
 */
package navigation

import app.binding.MailBoxBinding
import app.calendar3.CalendarFragment
import app.mail.ui.BoxFragment
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.model.Folder
import contactlist.ContactsFragment

interface ModeController {
    fun setMode(mode: Mode, folder: Folder? = null)
    fun detachBoxFragment()
    fun boxFragmentIfActive(): BoxFragment?
    fun contactsFragmentIfActive(): ContactsFragment?
    fun calendarFragmentIfActive(): CalendarFragment?
    fun bind(boxActivity: BoxActivity, binding: MailBoxBinding)

}
