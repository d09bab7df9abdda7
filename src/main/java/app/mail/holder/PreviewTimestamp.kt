/*
 * Pairs a MailPreview with a Long timestamp, both kept in read-only properties.
 */
package app.mail.holder

import br.com.obnelia.appmail.model.MailPreview

class PreviewTimestamp(val mailPreview: MailPreview, val timestamp: Long)
