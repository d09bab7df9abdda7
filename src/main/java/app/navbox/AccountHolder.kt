/*
 * Fills an account row from the item's e-mail, with the display name looked up in AccountManager,
 * and sends a tap on the row to the listener's onAccountSelected with that e-mail.
 */
package app.navbox

import android.view.View
import app.binding.AccountNavBoxBinding
import app.login.AccountManager
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import navbox.NavBoxItemListener
import navbox.NavState
import java.lang.ref.WeakReference

/**
 * One stored account of the account list: name and e-mail. Tapping it switches to that account.
 */
class AccountHolder(private val binding: AccountNavBoxBinding) : BaseNavHolder(binding.root) {

    override fun bind(position: Int, item: ItemNavBox, listener: WeakReference<NavBoxItemListener>, states: NavState) {
        // An item without an e-mail returns before any view is touched.
        val email = item.email ?: return
        val name = AccountManager.getName(email)
        binding.email.text = email
        binding.name.text = name
        // A blank name hides the name line, so only the e-mail shows.
        binding.name.visibility = if (name.isBlank()) View.GONE else View.VISIBLE
        binding.unreadCount.visibility = View.GONE
        binding.container.setOnClickListener { listener.get()?.onAccountSelected(email) }
    }
}
