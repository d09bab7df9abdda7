/*
 * Callback receiving the CheckItem whose row was clicked.
 */
package app.checklist2

interface ItemClickListener {
    fun onItemClicked(item: CheckItem)
}
