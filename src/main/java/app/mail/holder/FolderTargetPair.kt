/*
 * Holds a folderTo Folder and a MailPreview; instances compare by identity, not by their fields.
 */
package app.mail.holder

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

class FolderTargetPair(val folderTo: Folder, val mailPreview: MailPreview)
