/*
 * Pairs a MailPreview with a Folder in one object that has no other members.
 */
package app.mail.holder

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

class PreviewFolderPair(val mailPreview: MailPreview, val folder: Folder)
