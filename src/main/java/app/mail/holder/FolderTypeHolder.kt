/*
 * Wraps one value of Folder.FolderType, which is the type nested inside Folder.
 */
package app.mail.holder

import br.com.obnelia.appmail.model.Folder

class FolderTypeHolder(val folderType: Folder.FolderType)
