package res

/**
 * The stories sheet's window background: transparent, so only the pages are drawn.
 */
object BackgroundRes {
    val value: Int = android.R.color.transparent
}
