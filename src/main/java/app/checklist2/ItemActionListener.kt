/*
 * Extends click handling with callbacks for row selection and for named actions on rows.
 */
package app.checklist2

import app.binding.ActivityChooseTimezoneBinding

interface ItemActionListener : ItemClickListener {
    fun onItemSelected(row: CheckListRow?)
    fun onItemAction(
        binding: ActivityChooseTimezoneBinding,
        row: CheckListRow?,
        action: String?
    )
}
