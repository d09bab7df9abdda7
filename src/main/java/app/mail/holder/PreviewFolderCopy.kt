/*
 * Holds a MailPreview and a Folder, both non-null, in read-only properties.
 */
package app.mail.holder

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

class PreviewFolderCopy(val mailPreview: MailPreview, val folder: Folder)
