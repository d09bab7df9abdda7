/*
 * Card rows of the attachments screen. Every getter reads through attachmentDownload, so on a
 * NO_CONTENT row, which has none, all of them return null.
 */
package br.com.obnelia.appmail.model.recyclerview

import android.net.Uri
import br.com.obnelia.appmail.database.AttachmentDownload

/**
 * A downloaded attachment in the attachments screen, or the "no content" row.
 */
class ItemAttachmentCard(val type: Type) {

    var attachmentDownload: AttachmentDownload? = null
    var isSelected = false

    constructor(download: AttachmentDownload) : this(Type.ATTACHMENT) {
        this.attachmentDownload = download
    }

    val attachmentId: String? get() = attachmentDownload?.attachmentId
    val filename: String? get() = attachmentDownload?.filename
    val uri: Uri? get() = attachmentDownload?.uri
    val mimeType: String? get() = attachmentDownload?.mimeType
    /**
     * Read from the file on every access, as lastModified is below.
     */
    val size: Long? get() = attachmentDownload?.file?.length()
    /**
     * Takes the text after the last dot and uppercases it: "report.pdf" gives "PDF", and a name
     * with no dot gives an empty string.
     */
    val extension: String? get() = attachmentDownload?.filename?.substringAfterLast('.', "")?.uppercase()
    val lastModified: Long? get() = attachmentDownload?.file?.lastModified()

    enum class Type(val value: Int) {
        ATTACHMENT(0),
        NO_CONTENT(1)
    }
}
