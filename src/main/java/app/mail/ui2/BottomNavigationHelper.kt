/*
 * Routes bottom navigation selections to a weakly held listener by menu item id, and lets callers
 * change the selection from code.
 */
package app.mail.ui2

import android.view.MenuItem
import app.binding.NavigationBarBinding
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference

class BottomNavigationHelper(
    private val binding: NavigationBarBinding,
    listener: NavigationListener
) {
    
    private val listenerRef = WeakReference(listener)
    
    interface NavigationListener {
        fun onMailSelected(item: MenuItem)
        fun onCalendarSelected(item: MenuItem)
        fun onContactsSelected(item: MenuItem)
    }
    
    init {
        // Every branch returns true, so the tapped item is shown as selected even for ids outside
        // the three handled ones, and those ids reach no listener.
        binding.navigationBar.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.action_mail -> {
                    binding.navigationBar.menu.findItem(R.id.action_mail)
                    listenerRef.get()?.onMailSelected(item)
                    true
                }
                R.id.action_calendar -> {
                    binding.navigationBar.menu.findItem(R.id.action_calendar)
                    listenerRef.get()?.onCalendarSelected(item)
                    true
                }
                R.id.action_contacts -> {
                    binding.navigationBar.menu.findItem(R.id.action_contacts)
                    listenerRef.get()?.onContactsSelected(item)
                    true
                }
                else -> true
            }
        }
    }
    
    fun selectItem(itemId: Int) {
        // Setting selectedItemId goes through the same selection listener, so the matching
        // listener callback also fires when the selection is changed from code.
        binding.navigationBar.selectedItemId = itemId
    }
}
