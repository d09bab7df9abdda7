package app.mail.invoice

import android.net.Uri
import app.cache.PaymentSchedulerManager
import app.logging.AppLogger
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

class InvoiceAttachmentHandler private constructor() : AttachmentDownloadQueue.DownloadListener {

    private val handler = AttachmentDownloadQueue(this)
    private val barcodeStore = PdfConverterMediator()

    /**
     * Check if the attachment has to be read: the payment scheduler is active, the attachment is a PDF,
     * it is not queued yet and no barcode was stored for it.
     * @param attachment the attachment to check.
     * @param id the attachmentId to check.
     */
    private fun shouldProcess(attachment: Attachment, id: String): Boolean {
        // Cheaper checks come first, so the database lookup runs only when the others pass. The
        // media type match ignores case, so "application/PDF" counts.
        return PaymentSchedulerManager.instance.isPaymentSchedulerActive() &&
                attachment.mediaType.contains("pdf", true) &&
                !barcodeStore.isQueued(id) &&
                AppMail.db.attachmentBarcodeDao()[id] == null
    }

    /**
     * Each finished download is handed straight to barcodeStore.
     */
    override fun onAttachmentReady(job: AttachmentDownloadQueue.DataRequest, file: Uri) = barcodeStore.enqueueAttachment(job, file)

    /**
     * Returns true only when a download was queued; false means the attachment was skipped.
     */
    fun process(attachment: Attachment, folder: Folder, mailPreview: MailPreview, id: String): Boolean {
        val process = shouldProcess(attachment, id)

        if (process) {
            AppLogger.debug("register", "Start process to read attachment attachmentId[$id]")
            handler.enqueue2(AttachmentDownloadQueue.DataRequest(folder, mailPreview, attachment, id))
        }

        return process
    }

    companion object {
        /**
         * One shared instance, created on first access; the constructor is private.
         */
        val instance: InvoiceAttachmentHandler by lazy { InvoiceAttachmentHandler() }
    }
}
