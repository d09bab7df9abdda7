package app.mail.holder

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

// The folder is stored but never exposed.
class MailPreviewFolderRef(val mailPreview: MailPreview, val folder: Folder)
