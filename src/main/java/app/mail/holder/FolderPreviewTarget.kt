/*
 * Couples a Folder named folderTo with a MailPreview in one object whose references cannot be
 * reassigned.
 */
package app.mail.holder

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

class FolderPreviewTarget(val folderTo: Folder, val mailPreview: MailPreview)
