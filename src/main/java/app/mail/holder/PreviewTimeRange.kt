/*
 * Holds a MailPreview with two Longs, startTime and remoteUid, and checks neither of them.
 */
package app.mail.holder

import br.com.obnelia.appmail.model.MailPreview

class PreviewTimeRange(val mailPreview: MailPreview, val startTime: Long, val remoteUid: Long)
