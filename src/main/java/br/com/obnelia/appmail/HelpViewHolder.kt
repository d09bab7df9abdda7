/*
 * Base holder for help cells; subclasses fill a row from a HelpItem and get the listener only
 * weakly.
 */
package br.com.obnelia.appmail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

abstract class HelpViewHolder(root: View) : RecyclerView.ViewHolder(root) {

    abstract fun bind(helpItem: HelpItem, weakListener: WeakReference<HelpItemListener>)

}
