/*
 * Supplies a Folder to callers through getFolder2.
 */
package app.auth

import br.com.obnelia.appmail.model.Folder

interface FolderProvider {
    fun getFolder2(): Folder
}
