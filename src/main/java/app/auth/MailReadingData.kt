/*
 * Pairs a MailPreview with its recycleIndex and a localId that may be null.
 */
package app.auth

import br.com.obnelia.appmail.model.MailPreview

data class MailReadingData(val recycleIndex: Int, val mailPreview: MailPreview, val localId: Long?)
