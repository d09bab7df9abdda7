/*
 * Holds a MailPreview together with a Folder; instances compare by reference, not by these values.
 */
package app.mail.holder

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

class PreviewInFolder(val mailPreview: MailPreview, val folder: Folder)
