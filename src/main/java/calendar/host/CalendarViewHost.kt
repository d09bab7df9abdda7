package calendar.host

import analytics.ScreenName
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

/** The calendar tab as its host activity sees it: its screen name and its options menu. */
interface CalendarViewHost {
    val calendarType: ScreenName
    fun createOptionsMenu(menu: Menu?, inflater: MenuInflater)
    fun onMenuItemClicked(item: MenuItem)
}
