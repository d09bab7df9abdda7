/*
 * As a data class, its equals, hashCode, copy and component functions all use mailUid,
 * attachmentId and invoice.
 */
package app.mail.holder

import br.com.obnelia.appmail.model.AttachmentInvoice

data class InvoiceInserted(val mailUid: Int, val attachmentId: String, val invoice: AttachmentInvoice)
