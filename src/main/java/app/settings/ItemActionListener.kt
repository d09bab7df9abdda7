package app.settings

/** Taps on the rows of the calendar settings list, by position. */
interface ItemActionListener {
    fun onItemClicked(position: Int)
    fun onItemToggled(position: Int)
}
