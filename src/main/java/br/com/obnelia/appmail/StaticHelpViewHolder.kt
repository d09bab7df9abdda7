/*
 * Holder for loading and error cells, whose fixed layouts need no binding.
 */
package br.com.obnelia.appmail

import android.view.View
import java.lang.ref.WeakReference

class StaticHelpViewHolder(root: View) : HelpViewHolder(root) {

    override fun bind(helpItem: HelpItem, weakListener: WeakReference<HelpItemListener>) {
    }
}
