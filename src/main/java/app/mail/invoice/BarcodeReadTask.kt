package app.mail.invoice

import android.net.Uri
import android.os.AsyncTask
import app.logging.AppLogger
import br.com.obnelia.appmail.AppMail
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import java.io.File
import java.io.IOException

/**
 * Runs one ML Kit barcode scan per execute(). Results arrive through listener from the Task
 * callbacks, not from doInBackground's return value.
 */
class BarcodeReadTask(
    private val listener: BarcodeListener
) : AsyncTask<Any, Any, Any>() {

    private val client by lazy {
        BarcodeScanning.getClient(
            BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_ITF).build()
        )
    }

    override fun doInBackground(vararg params: Any?): Any? {
        // The varargs arrive as Object[]: each param must be a Uri or its cast throws; only the
        // first is scanned, and calling with none throws from first().
        return readBarcodes(*params.map { it as Uri }.toTypedArray())
    }

    protected fun readBarcodes(vararg params: Uri) {
        val uri = params.first() ?: return
        val path = uri.path
        // A missing or unreadable file goes to onError, so the caller moves on to the next page.
        if (path == null || File(path).canRead().not()) {
            listener.onError(IOException("Cannot read image [$path]"))
            return
        }

        // This catch only sees synchronous failures such as the IOException from processUri;
        // asynchronous scan failures reach addOnFailureListener.
        try {
            processUri(uri)
                .addOnCompleteListener { client.close() }
                .addOnSuccessListener { barcodes ->
                    listener.onBarcodesFound(barcodes)
                }
                .addOnFailureListener { error ->
                    listener.onError(error)
                }
        } catch (error: Throwable) {
            AppLogger.instance.error(
                "doInBackground", "Error to read barcode URI[${uri.path}]", error
            )

            listener.onError(error)
        }
    }

    /**
     * InputImage.fromFilePath throws IOException when the uri cannot be opened.
     */
    @Throws(IOException::class)
    fun processUri(uri: Uri): Task<List<Barcode>> {
        val image = InputImage.fromFilePath(
            AppMail.context,
            uri
        )

        return client.process(image)
    }

    interface BarcodeListener {
        fun onBarcodesFound(barcodes: List<Barcode>)
        fun onError(error: Throwable)
    }
}
