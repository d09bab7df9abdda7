package app.navbox

import android.view.View

/**
 * A blank spacer or divider row; nothing to bind.
 */
class EmptyHolder(view: View) : BaseNavHolder(view)
