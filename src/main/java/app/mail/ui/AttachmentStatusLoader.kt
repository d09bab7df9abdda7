/*
 * Builds, off the main thread, a map from each non-inline attachment's generated id to an
 * ItemAttachment with its downloaded flag and an optional invoice, then hands the map to a
 * listener on the main thread. doInBackground looks up the download and barcode records by that
 * same generated id through AppMail.db. onPostExecute delivers the map only if the listener can
 * still be reached.
 */
package app.mail.ui

import android.os.AsyncTask
import app.barcode.BarcodeType
import app.cache.PaymentSchedulerManager
import app.invoice.InvoiceMapper
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.AttachmentBarcode
import br.com.obnelia.appmail.database.AttachmentDownload
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.AttachmentInvoice
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.recyclerview.ItemAttachment
import java.lang.ref.WeakReference

class AttachmentStatusLoader(
    private val folder: Folder,
    private val mailPreview: MailPreview,
    listener: LoadListener
) : AsyncTask<List<Attachment>, Void, Map<String, ItemAttachment>?>() {

    fun interface LoadListener {
        fun onAttachmentsLoaded(itemAttachment: Map<String, ItemAttachment>)
    }

    /**
     * Held weakly so a pending task does not keep the listener alive; if it has been cleared, the
     * result is dropped.
     */
    private val listener = WeakReference(listener)

    private fun isDownloaded(attembtID: String): Boolean {
        val download: AttachmentDownload? = AppMail.db.attachmentDownloadDao()[attembtID]
        // No stored download record counts as not downloaded.
        return download?.exits() ?: false
    }

    private fun buildInvoice(attachmentId: String): AttachmentInvoice? {
        // When the payment scheduler is inactive, no invoice is built and the barcode table is not
        // read.
        if (!PaymentSchedulerManager.instance.isPaymentSchedulerActive()) return null

        val barcode: AttachmentBarcode? = AppMail.db.attachmentBarcodeDao()[attachmentId]
        // A missing record, a null type or the UNPROCESSABLE code all give no invoice.
        return if (barcode != null && barcode.type != null && barcode.type != BarcodeType.UNPROCESSABLE.code) {
            InvoiceMapper().map(barcode)
        } else null
    }

    override fun doInBackground(vararg lists: List<Attachment>?): Map<String, ItemAttachment>? {
        // Called with no list, the task still delivers an empty map to the listener.
        val params = lists.firstOrNull() ?: return emptyMap()
        // LinkedHashMap keeps the attachments in list order; a repeated generated id overwrites
        // the earlier entry.
        val itemAttachments: MutableMap<String, ItemAttachment> = LinkedHashMap()

        // Attachments with an inlineId are left out of the map.
        val attachments = params.filter { p -> p.inlineId == null}

        for (attachment in attachments) {
            val generatedId = attachment.generateId(folder, mailPreview)
            itemAttachments[generatedId] = ItemAttachment(attachment, folder, mailPreview, false, isDownloaded(generatedId), buildInvoice(generatedId))
        }

        return itemAttachments
    }

    override fun onPostExecute(itemAttachment: Map<String, ItemAttachment>?) {
        super.onPostExecute(itemAttachment)
        if (null != itemAttachment) {
            listener.get()?.onAttachmentsLoaded(itemAttachment)
        }
    }
}
