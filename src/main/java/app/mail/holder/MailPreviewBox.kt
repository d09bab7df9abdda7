/*
 * Wraps a single MailPreview in a read-only property so it can be passed as one object.
 */
package app.mail.holder

import br.com.obnelia.appmail.model.MailPreview

class MailPreviewBox(val mailPreview: MailPreview)
