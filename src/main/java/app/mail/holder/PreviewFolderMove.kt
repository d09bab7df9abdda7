/*
 * Pairs a MailPreview with a Folder and has no behaviour beyond storing the two.
 */
package app.mail.holder

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

class PreviewFolderMove(val mailPreview: MailPreview, val folder: Folder)
