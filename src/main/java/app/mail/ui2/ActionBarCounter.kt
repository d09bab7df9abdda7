/*
 * Shows a running count as the action bar title in place of the title given at construction, and
 * reset() sets the count to zero and restores that title.
 */
package app.mail.ui2

import androidx.appcompat.app.ActionBar

class ActionBarCounter(
    private val supportActionBar: ActionBar,
    private val initTitle: String
) {

    private var count = 0

    private var titleShown: Boolean = false

    private fun enableCountTitle() {
        if (!titleShown) {
            titleShown = true
        }
        refreshTitle()
    }

    private fun restoreTitle() {
        titleShown = false
        supportActionBar.title = initTitle
    }

    private fun refreshTitle() {
        supportActionBar.title = count.toString()
    }

    fun increment() {
        // Only a positive count writes the title here: from -1, one increment gives 0 and leaves
        // the title unchanged.
        if (++count > 0) enableCountTitle()
    }

    fun decrement() {
        --count
        refreshTitle()
    }

    fun reset() {
        count = 0
        restoreTitle()
    }

}
