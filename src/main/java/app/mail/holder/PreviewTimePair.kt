/*
 * Pairs a MailPreview with a Long timestamp and does not check the timestamp's value.
 */
package app.mail.holder

import br.com.obnelia.appmail.model.MailPreview

class PreviewTimePair(val mailPreview: MailPreview, val timestamp: Long)
