package cleanup

import android.net.Uri
import app.logging.AppLogger
import br.com.obnelia.appmail.AppMail

/**
 * Removes what is left behind the uri of a downloaded attachment (the file through the app's
 * FileProvider, or a MediaStore row) once its download record is dropped.
 */
class AttachmentFileCleaner private constructor() {

    fun remove(uri: Uri) {
        try {
            AppMail.context.contentResolver.delete(uri, null, null)
        } catch (e: Exception) {
            // Nothing to remove, or the provider refuses: the record is gone either way.
            AppLogger.warn("AttachmentFileCleaner", "cannot remove $uri", e)
        }
    }

    companion object {
        private val cleaner by lazy { AttachmentFileCleaner() }

        fun getInstance(): AttachmentFileCleaner = cleaner
    }
}
