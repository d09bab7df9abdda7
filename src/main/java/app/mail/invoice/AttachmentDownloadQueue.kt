/*
 * Downloads mail attachments one at a time. enqueue2 appends a request, and startNext launches a
 * UOMailAttachmentRequest only when none is in flight. That request reports back through the two
 * Listener callbacks, which clear current and start the next queued item. The request held in
 * current and the FIFO queue are the shared state. A successful download is handed to the
 * DownloadListener as a file Uri.
 */
package app.mail.invoice

import android.net.Uri
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.requests.retrofit.UOMailAttachmentRequest
import java.io.File
import java.lang.ref.WeakReference
import java.util.LinkedList

class AttachmentDownloadQueue(
    listener: DownloadListener
) : UOMailAttachmentRequest.Listener {

    /**
     * Held weakly, so once the listener is collected, results are dropped while the queue keeps
     * draining.
     */
    private val listenerRef = WeakReference(listener)
    private val queue = LinkedList<DataRequest>()
    private var current: AttachmentDownloadQueue.DataRequest? = null

    fun enqueue2(dataRequest: DataRequest) {
        queue.add(dataRequest)
        startNext()
    }

    override fun onMailAttachmentError(attachmentId: String, filename: String) {
        // A failed download is not reported to the listener; the queue just moves on.
        finishCurrent()
    }

    override fun onMailAttachmentSuccess(tempFile: File, attachmentId: String, filename: String) {
        val uri = Uri.fromFile(tempFile)
        current?.also { dataRequest ->
            listenerRef.get()?.onAttachmentReady(dataRequest, uri)
        }

        finishCurrent()
    }

    private fun finishCurrent() {
        current = null
        startNext()
    }

    private fun hasCurrent() = current != null

    private fun startNext() {
        if (hasCurrent()) return

        val dataRequest = queue.poll() ?: return
        this.current = dataRequest

        UOMailAttachmentRequest(
            folder = dataRequest.folder,
            mailPreview = dataRequest.mailPreview,
            attachment = dataRequest.attachment,
            attachmentId = dataRequest.attachmentId,
            listener = this
        ).enqueue()
    }

    interface DownloadListener {
        fun onAttachmentReady(dataRequest: DataRequest, uri: Uri)
    }

    data class DataRequest(
        val folder: Folder,
        val mailPreview: MailPreview,
        val attachment: Attachment,
        val attachmentId: String
    )
}
