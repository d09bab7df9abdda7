package app.mail.holder

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

/**
 * A mail of this folder changed outside the list: MailListController redraws its row and posts it
 * on as MailAccessList, which closes a reader showing it. The reader's own read and star changes
 * post PreviewFolderMove, which only redraws the row.
 */
class PreviewFolderUpdate(val mailPreview: MailPreview, val folder: Folder)
