/*
 * Exposes a current folder, possibly null, and whether it is selected.
 */
package navbox

import br.com.obnelia.appmail.model.Folder

interface NavState {
    val folder: Folder?
    val isSelected: Boolean
}
