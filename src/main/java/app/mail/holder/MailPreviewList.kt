/*
 * Carries a list of MailPreview values under the property mailsPreview, and the list may be empty.
 */
package app.mail.holder

import br.com.obnelia.appmail.model.MailPreview

class MailPreviewList(val mailsPreview: List<MailPreview>)
