/*
 * Wraps one MailPreview so that it can be passed around under its own type.
 */
package app.mail.holder

import br.com.obnelia.appmail.model.MailPreview

class MailPreviewWrapper(val mailPreview: MailPreview)
