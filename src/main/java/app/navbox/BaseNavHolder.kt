package app.navbox

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import navbox.NavBoxItemListener
import navbox.NavState
import java.lang.ref.WeakReference

/**
 * A drawer row. bind runs on every rebind, so click handlers always reach the current listener.
 */
open class BaseNavHolder(view: View) : RecyclerView.ViewHolder(view) {

    open fun bind(position: Int, item: ItemNavBox, listener: WeakReference<NavBoxItemListener>, states: NavState) {
    }
}
