/*
 * Holds one MailPreview; it is not a data class, so instances compare by reference.
 */
package app.mail.holder

import br.com.obnelia.appmail.model.MailPreview

class MailPreviewHolder(val mailPreview: MailPreview)
