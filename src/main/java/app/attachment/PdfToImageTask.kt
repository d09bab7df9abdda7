/*
 * Renders pages of a PDF to PNG files on a background thread and reports their file URIs to a
 * listener on the main thread. execute takes the content Uri first and the attachment id second.
 * convertPdf opens the document with Pdfium, renders each page up to maxPages into the shared
 * preview cache directory, and reuses files already there. Any error is logged and returns
 * whatever pages were finished, possibly none. PdfPreviewCache.clearCache empties that directory.
 */
package app.attachment

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.util.DisplayMetrics
import app.image.ImageLoader
import app.logging.AppLogger
import app.util.md5
import br.com.obnelia.appmail.AppMail
import com.shockwave.pdfium.PdfiumCore
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference

/**
 * Conversor assíncrono de PDFs para imagem a ser usado no preview
 * de anexos.
 */

class PdfToImageTask(
    context: Context,
    private val listener: ConvertListener,
    private val maxPages: Int? = null,
    private val quality: Int = 80

) : AsyncTask<Any, Unit, List<Uri>>() {

    private val contextRef = WeakReference(context)
    /**
     * A parameter of the wrong type becomes null, which makes convertPdf return an empty list.
     */
    override fun doInBackground(vararg params: Any?): List<Uri> = convertPdf(params[0] as? Uri,
        params[1] as? String)

    override fun onPostExecute(result: List<Uri>?) {
        super.onPostExecute(result)
        result?.let { listener.onConverted(it) }
    }

    fun convertPdf(uri: Uri?, attachmentId: String?): List<Uri> {
        val context = contextRef.get()
        val imageFiles = mutableListOf<Uri>()

        try {
            if (uri != null && context != null && attachmentId != null) {
                val fileDescriptor = context.contentResolver.openFileDescriptor(uri, "r")
                val pdfiumCore = PdfiumCore(context)
                val document = pdfiumCore.newDocument(fileDescriptor)
                try {
                var totalPages = pdfiumCore.getPageCount(document)
                // Caps the page count. For example, maxPages 1 on a 5-page PDF renders only page
                // 0, while maxPages 3 on a 2-page PDF keeps 2.
                maxPages?.let {
                    if (it <= totalPages) totalPages = it
                }
                val cacheDir = PdfPreviewCache.cacheDir

                if (!cacheDir.exists()) cacheDir.mkdir()

                for (pageNumber in 0 until totalPages) {
                    // Names are the md5 of the attachment id plus the page index, such as
                    // "<md5>-0.png", so the same attachment maps to the same files across runs.
                    val file = File(cacheDir, "${attachmentId.md5()}-$pageNumber.png")
                    // Pages already converted are reused from the cache
                    if (file.exists()) {
                        val pageFileUri = Uri.fromFile(file)
                        imageFiles.add(pageFileUri)
                    } else {

                        pdfiumCore.openPage(document, pageNumber)

                        val width = pdfiumCore.getPageWidth(document, pageNumber)
                        val height = pdfiumCore.getPageHeight(document, pageNumber)

                        val display = DisplayMetrics()
                        display.setToDefaults()

                        // The bitmap uses the width and height Pdfium reports for the page, so the
                        // PNG matches that size.
                        val bitmap = Bitmap.createBitmap(display, width, height, Bitmap.Config.ARGB_8888)

                        pdfiumCore.renderPageBitmap(document, bitmap, pageNumber, 0, 0, width, height)
                        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, quality, it) }
                        AppLogger.instance.debug("converterSync", "File of attachmentId[$attachmentId] was converted to size[${bitmap.byteCount}] in bytes")
                        val pageFileUri = Uri.fromFile(file)
                        imageFiles.add(pageFileUri)

                    }
                }
                } finally {
                    // Closes the document even when rendering throws; the throw is then caught and
                    // logged below.
                    pdfiumCore.closeDocument(document)
                }

            }
        } catch (e: Throwable) {
            AppLogger.instance.error("pdf2Bitmap", "Error convert", e)
        }

        return imageFiles
    }

    companion object PdfPreviewCache {

        /**
         * Recomputed on every access from the app's cache directory, giving the same path to all
         * tasks.
         */
        val cacheDir: File get() = File(AppMail.context.cacheDir, "pdf_preview_image")

        fun clearCache() {
            // listFiles returns null when the directory is missing, and then nothing happens;
            // otherwise each file is also dropped from ImageLoader before deletion.
            cacheDir.listFiles()?.forEach { file ->
                ImageLoader.instance.removeFile(file)
                file.delete()
            }
        }
    }

    interface ConvertListener {
        fun onConverted(uris: List<Uri>)
    }


}
