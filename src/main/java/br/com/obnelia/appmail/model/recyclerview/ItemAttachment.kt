package br.com.obnelia.appmail.model.recyclerview

import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.AttachmentInvoice
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

/**
 * An attachment of the open mail with its download state and, when one was read from it, its
 * invoice.
 */
class ItemAttachment(
    val attachment: Attachment,
    val folder: Folder?,
    val mailPreview: MailPreview?,
    var isDownloading: Boolean = false,
    var isDownloaded: Boolean = false,
    var attachmentInvoice: AttachmentInvoice? = null
)
