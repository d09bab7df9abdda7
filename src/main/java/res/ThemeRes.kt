package res

import br.com.obnelia.mail.uolhost.R

/**
 * The stories sheet's style: its dialog theme and its window animations.
 */
object ThemeRes {
    val value: Int = R.style.ContentSheetTheme
}
