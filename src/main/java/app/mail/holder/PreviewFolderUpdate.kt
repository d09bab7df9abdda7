package app.mail.holder

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

/**
 * A mail of this folder changed (read, starred) and its row should be redrawn.
 */
class PreviewFolderUpdate(val mailPreview: MailPreview, val folder: Folder)
