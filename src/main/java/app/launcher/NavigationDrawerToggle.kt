/*
 * Extends ActionBarDrawerToggle so that drawer open and close events and toolbar navigation clicks
 * are passed on to a DrawerCallbacks listener. In each drawer override, super runs first, so the
 * toggle updates its own state before the callback fires. The constructor registers the class as
 * its own toolbar navigation click listener, and onClick forwards the click.
 */
package app.launcher

import android.app.Activity
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import java.lang.ref.WeakReference

class NavigationDrawerToggle(
    activity: Activity?,
    drawerLayout: DrawerLayout?,
    toolbar: Toolbar?,
    openDrawerContentDescRes: Int,
    closeDrawerContentDescRes: Int,
    listenerDrawer: DrawerCallbacks,
) : ActionBarDrawerToggle(
    activity,
    drawerLayout,
    toolbar,
    openDrawerContentDescRes,
    closeDrawerContentDescRes
), View.OnClickListener {

    /**
     * Held weakly so the toggle does not keep the listener alive; once the listener is collected,
     * every event is dropped silently.
     */
    private val listener = WeakReference(listenerDrawer)

    init {
        setToolbarNavigationClickListener(this)
    }

    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        listener.get()?.onDrawerOpened()
    }

    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
        listener.get()?.onDrawerClosed()
    }

    override fun onClick(v: View?) {
        listener.get()?.onNavigationClick()
    }

    interface DrawerCallbacks {
        fun onDrawerOpened()

        fun onNavigationClick()
        fun onDrawerClosed()
    }
}
