/*
 * Runs PdfToImageTask on a background thread to render the PDF of one EventItem into page images,
 * capped at five pages. It then passes them with the item to the ConversionListener in
 * onPostExecute on the main thread.
 */
package app.mail.invoice

import android.net.Uri
import android.os.AsyncTask
import app.attachment.PdfToImageTask
import br.com.obnelia.appmail.AppMail

class PdfConverterTask(
    private val listener: ConversionListener
) : AsyncTask<PdfConverterMediator.EventItem, Unit, PdfConverterTask.ResultConversion>(),
    PdfToImageTask.ConvertListener {

    private val client by lazy {
        PdfToImageTask(
            AppMail.context, this, maxPages = 5, quality = 100
        )
    }

    override fun doInBackground(vararg params: PdfConverterMediator.EventItem): ResultConversion {
        val uris = mutableListOf<Uri>()
        // Only the first item is converted; with none, an empty list and a null item are returned.
        val eventItem = params.firstOrNull()
        if (eventItem != null) {
            client.convertPdf(eventItem.uri, eventItem.dataRequest.attachmentId).let { imageUris ->
                uris.addAll(imageUris)
            }

        }

        return ResultConversion(uris, eventItem)
    }

    override fun onPostExecute(result: ResultConversion) {
        listener.onConversionFinished(result.uris, result.eventItem)
    }

    /**
     * The pages come from convertPdf's return value instead.
     */
    override fun onConverted(uris: List<Uri>) {
        // not used
    }

    data class ResultConversion(val uris: List<Uri>, val eventItem: PdfConverterMediator.EventItem?)
    interface ConversionListener {
        fun onConversionFinished(uris: List<Uri>, eventItem: PdfConverterMediator.EventItem?)
    }
}
