/*
 * Pairs a Folder named folderTo with a MailPreview; both are stored as read-only references.
 */
package app.mail.holder

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

class FolderPreviewPair(val folderTo: Folder, val mailPreview: MailPreview)
