/*
 * Saves a downloaded attachment body to a new temporary file and hands that file to a weakly held
 * listener, so callbacks are silently dropped once the listener is collected. Cancel and failure
 * pass straight through. On a response, the body is read fully into memory, written out, and then
 * reported to the listener. Any exception on that path becomes an UNKNOWN_ERROR failure.
 */
package br.com.obnelia.appmail.requests.retrofit.callback

import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOMailAttachmentRequest
import retrofit2.Response
import app.logging.AppLogger
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference

class AttachmentFileCallback(listener : Listener<File>, private val attachmentId  :String) :
        CallbackListener<ResponseBody> {

    private val listener = WeakReference(listener)

    companion object {
        // Each call creates a new uniquely named file, with the attachment id as prefix and .dat
        // as suffix, inside the temporary attachments directory.
        fun getTempFile(attachmentId : String) : File{
            return File.createTempFile(attachmentId, ".dat",UOMailAttachmentRequest.getTemporaryAttachmentsDirectory())
        }
    }

    /**
     * Fire when call is cancelled.
     */
    override fun onCancel() {
        listener.get()?.cancel()
    }

    /**
     * Fire when have a failure with the http request.
     */
    override fun onFailure(error: Error) {
        listener.get()?.error(error)
    }

    /**
     * Fire when a response has been received with success.
     */
    override fun onResponse(response: Response<ResponseBody>) {
        try {
            // A missing body yields an empty array, so an empty file is still written and reported
            // as success.
            val bytesArray = response.body()?.bytes() ?: ByteArray(0)
            val tempFile = getTempFile(attachmentId)
            AppLogger.debug("PATH_FILE",tempFile.absolutePath)
            tempFile.createNewFile()
            val fos = FileOutputStream(tempFile)
            fos.use {
                fos.write(bytesArray)
                fos.flush()
            }

            listener.get()?.success(tempFile)

        }catch ( e :Exception){
            AppLogger.error("ERROR","error in write bytes",e)
            onFailure(Error("Error to read byte array from response","UNKNOWN_ERROR"))
        }
    }
}
