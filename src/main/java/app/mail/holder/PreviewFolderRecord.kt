/*
 * Stores a MailPreview and a Folder as read-only references that are never reassigned.
 */
package app.mail.holder

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

class PreviewFolderRecord(val mailPreview: MailPreview, val folder: Folder)
