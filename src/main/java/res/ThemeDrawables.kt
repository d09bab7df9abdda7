package res

import br.com.obnelia.mail.uolhost.R

/** Drawable resources of the calendar views. */
object ThemeDrawables {
    val todayBackground = R.drawable.shape_circle
    val circleBackground = R.drawable.shape_circle
}
