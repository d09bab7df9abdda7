package app.restarter

import android.view.View

/**
 * Java callers see this as set(view, owner) on the file class.
 */
@JvmName("set")
fun View.setRestarter(owner: RestarterOwner) {
    setTag(RestarterTags.ownerTag, owner)
}
