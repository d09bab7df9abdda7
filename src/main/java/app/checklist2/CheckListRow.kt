/*
 * Abstract activity base extending BaseMailActivity, with no members of its own.
 */
package app.checklist2

import app.launcher.BaseMailActivity

abstract class CheckListRow : BaseMailActivity() {
}
