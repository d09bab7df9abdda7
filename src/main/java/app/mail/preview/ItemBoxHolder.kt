/*
 * Base row holder for the mail list. Each subclass overrides bind to draw one row kind, and the
 * default draws nothing.
 */
package app.mail.preview

import android.view.View
import app.launcher.SwipeCallback
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import mail.list.MailListState

abstract class ItemBoxHolder(itemView: View) : SwipeCallback.SwipeViewHolder(itemView) {
    open fun bind(box: ItemBox?, folder: Folder, position: Int, itemBoxAdapter: MailListState) {}
}
