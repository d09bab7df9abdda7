/*
 * Stores the owner on a view under the saved-state registry owner tag key.
 */
package app.restarter

import android.view.View
import androidx.savedstate.R

@JvmName("set")
fun View.setRestarter(owner: RestarterOwner) {
    setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
