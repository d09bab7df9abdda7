/*
 * Turns downloaded PDF attachments into barcode records, one attachment at a time.
 * enqueueAttachment adds an EventItem to pending, and runNext pops it into a PdfConverterTask.
 * onConversionFinished then hands the page images to readNextImage, which scans them in order
 * until one yields a barcode. registerBarcode stores it and posts InvoiceInserted for valid ones;
 * attachments with no pages or no barcode get an unknown-barcode record instead. The paths that
 * end an item call runNext.
 */
package app.mail.invoice

import android.net.Uri
import android.os.AsyncTask
import app.barcode.BarcodeFactory
import app.invoice.InvoiceMapper
import app.logging.AppLogger
import app.mail.holder.InvoiceInserted
import br.com.obnelia.appmail.AppMail
import com.google.mlkit.vision.barcode.common.Barcode
import java.io.File
import java.util.ArrayDeque
import org.greenrobot.eventbus.EventBus

class PdfConverterMediator : PdfConverterTask.ConversionListener {

    /**
     * push and pop both work on the head, so the most recently enqueued attachment is converted
     * first.
     */
    private val pending = ArrayDeque<EventItem>() // stack to pop items
    /**
     * True from the moment runNext pops an item until a later runNext finds pending empty; it
     * keeps a second conversion from starting.
     */
    private var running = false

    private fun findEventItem(attachmentId: String): EventItem? {
        return synchronized(this.pending) {
            this.pending.firstOrNull {
                it.dataRequest.attachmentId == attachmentId
            }
        }
    }

    private fun createConverterTask(): PdfConverterTask {
        return PdfConverterTask(this)
    }

    fun enqueueAttachment(dataRequest: AttachmentDownloadQueue.DataRequest, fileUri: Uri) {
        AppLogger.instance.log(
            "converter", "Receive attachment downloaded attachmentId[${dataRequest.attachmentId}]"
        )

        synchronized(this.pending) {
            // Deduplicates only against items still waiting; the one being processed was already
            // popped, so a repeat of it is accepted. findEventItem locks pending again, which the
            // reentrant monitor allows.
            if (isQueued(attachmentId = dataRequest.attachmentId).not()) {
                this.pending.push(EventItem(fileUri, dataRequest))
            } else {
                return
            }

            // Starts at once only when no conversion or scan is running; otherwise a later runNext
            // picks the item up.
            if (!running) {
                runNext()
            }
        }
    }

    fun isQueued(attachmentId: String): Boolean {
        return findEventItem(attachmentId) != null
    }

    override fun onConversionFinished(uris: List<Uri>, eventItem: EventItem?) {
        // No page images, or no item, ends this attachment here; an unknown-barcode record is
        // stored only when the attachment id is known.
        if (uris.isEmpty() || eventItem == null) {
            val attachmentId = eventItem?.dataRequest?.attachmentId
            if (attachmentId != null) {
                AppLogger.instance.log(
                    "onTaskFinish", "Pdf was not be converted attachmentId[${attachmentId}]"
                )

                addEmptyBarcode(attachmentId)
            }

            runNext()

            return
        }


        AppLogger.instance.log(
            "onTaskFinish",
            "Pdf was converted numberPages[${uris.size}] attachmentId[${eventItem.dataRequest.attachmentId}]"
        )

        readNextImage(uris.iterator(), eventItem)
    }

    private fun runNext() {
        synchronized(this.pending) {
            running = pending.isNotEmpty()
            if (pending.isNotEmpty()) {
                val eventItem = pending.pop()
                AppLogger.instance.log(
                    "runNext",
                    "Start converter attachment pdf to image attachmentId[${eventItem.dataRequest.attachmentId}]"
                )
                createConverterTask().execute(eventItem)
            }
        }
    }

    private fun readNextImage(uris: Iterator<Uri>, eventItem: EventItem) {
        // Each call consumes one page from the shared iterator, and the next call is made only
        // from the previous scan's callback, so pages are scanned one at a time in order.
        AsyncTask.execute {
            if (uris.hasNext()) {
                val uri = uris.next()
                AppLogger.instance.log(
                    "readBarCodeFromImages",
                    "Reading barcode of image[${uri.path}] attachmentId[${eventItem.dataRequest.attachmentId}]"
                )

                BarcodeReadTask(object : BarcodeReadTask.BarcodeListener {
                    override fun onBarcodesFound(barcodes: List<Barcode>) {
                        if (barcodes.isNotEmpty()) {
                            // Only the first barcode found on the page is used.
                            registerBarcode(barcodes.first(), eventItem, uri)

                            // Remove resto das imagens caso identifique barcode
                            deleteFiles(uris)
                        } else {
                            readNextImage(uris, eventItem)
                        }
                    }

                    override fun onError(error: Throwable) {
                        AppLogger.instance.debug(
                            "readBarCodeFromImages", "BarcodeReaderService fail", error
                        )

                        // Processa proxima imagem
                        readNextImage(uris, eventItem)

                        // The failed page image is deleted after the next scan has been scheduled.
                        deleteFile(uri)
                    }
                }).execute(uri)
            } else {
                // All pages were scanned without a result, so the downloaded PDF is deleted and an
                // unknown barcode is recorded.
                deleteFile(eventItem.uri)

                val attachmentId = eventItem.dataRequest.attachmentId
                addEmptyBarcode(attachmentId)

                AppLogger.instance.log(
                    "readBarCodeFromImages", "Barcode not found for attachmentId[$attachmentId]"
                )

                runNext()
            }
        }
    }

    private fun addEmptyBarcode(attachmentId: String) {
        // Stores the record built by createUnknownBarcode, so the attachment still gets an entry
        // when no code was read.
        AppMail.db.attachmentBarcodeDao().add(
            BarcodeFactory.createUnknownBarcode(
                attachmentId
            ).toModel2()
        )
    }

    private fun registerBarcode(barcode: Barcode, eventItem: EventItem, uri: Uri) {
        val logger = AppLogger.instance
        logger.log(
            "registerBarCode",
            "Registering barcode of attachmentId[" + eventItem.dataRequest.attachmentId + "]"
        )

        // The PDF is deleted before the value check, so it is removed even when rawValue is null.
        deleteFile(eventItem.uri)

        // Without a raw value, nothing is stored for this attachment and the mediator moves
        // straight to the next item.
        val value = barcode.rawValue ?: run {
            runNext()
            return
        }

        logger.log(
            "registerBarCode",
            "Barcode found of attachmentId[" + eventItem.dataRequest.attachmentId + "] barcodeValue[" + barcode.rawValue + "]"
        )

        try {
            val barcodeObj = BarcodeFactory.create(
                eventItem.dataRequest.attachmentId, value, uri
            )

            // runNext sits inside this callback, so the next attachment starts only after
            // readAsync reports a type.
            barcodeObj.readAsync { type ->
                logger.log(
                    "registerBarCode",
                    "Invoice of attachmentId[" + eventItem.dataRequest.attachmentId + "] has type[" + type.type + "]"
                )

                AppMail.db.attachmentBarcodeDao().add(type)

                logger.log("registerBarCode", "Is processable [" + barcodeObj.isValid() + "]")

                // The barcode type is stored whether or not it is valid; only valid ones are
                // mapped and announced.
                if (barcodeObj.isValid()) {
                    val mapper = InvoiceMapper()
                    val invoice = mapper.map(type)
                    if (invoice != null) {
                        logger.log("registerBarCode", "Send event InvoiceInserted")
                        EventBus.getDefault().post(
                            InvoiceInserted(
                                mailUid = eventItem.dataRequest.mailPreview.uid,
                                attachmentId = eventItem.dataRequest.attachmentId, invoice = invoice
                            )
                        )
                    }
                }

                runNext()
            }
        } catch (error: Exception) {
            AppLogger.instance.error(
                "PDFConverterMediator::registerBarCode", "Error to register barcode", error
            )

            runNext()
        }
    }

    private fun deleteFiles(uris: Iterator<Uri>) {
        // Consumes the rest of the shared iterator, deleting the page images that were never
        // scanned.
        uris.forEach { uri ->
            deleteFile(uri)
        }
    }

    private fun deleteFile(uri: Uri) {
        try {
            // A Uri without a path deletes nothing, and a false result from delete is ignored.
            val file = uri.path?.let {
                File(it)
            }

            file?.delete()
        } catch (error: Throwable) {
            AppLogger.instance.error(
                "PDFConverterMediator::delete", "Error to delete file of uri[${uri.path}]", error
            )
        }
    }

    /**
     * uri is the downloaded attachment file, which readNextImage or registerBarcode deletes once
     * it is done with it.
     */
    data class EventItem(val uri: Uri, val dataRequest: AttachmentDownloadQueue.DataRequest)

}
