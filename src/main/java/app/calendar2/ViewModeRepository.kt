/*
 * Saves and reads the calendar view mode per account through AccountManager, keyed by whichever
 * email is current at the time of the call.
 */
package app.calendar2

import app.login.AccountManager
import calendar2.ViewMode

class ViewModeRepository : ViewModeStore {

    override fun setViewMode(viewMode: ViewMode) {
        AccountManager.setCalendarViewMode(AccountManager.currentEmail, viewMode)
    }

    override fun get(): ViewMode {
        return AccountManager.getCalendarViewMode(AccountManager.currentEmail)
    }
}
