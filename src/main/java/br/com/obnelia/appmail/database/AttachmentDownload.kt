/*
 * Room record of a downloaded attachment, keyed by attachment id, with helpers that turn its
 * stored path into a File, a content Uri, a size and a MIME type.
 */
package br.com.obnelia.appmail.database

import android.net.Uri
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider
import androidx.room.Entity

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Attachment

import app.logging.AppLogger

import java.io.File

@Entity(primaryKeys = ["attachmentId"])
class AttachmentDownload(
    val attachmentId: String,
    val filename: String,
    val mediaType: String,
    var path: String,
    var requestId: Long?,
) {

    /**
     * The size comes from the file on disk, or is 0 when the path is blank or the file is missing.
     */
    fun asAttachment(): Attachment{
        return Attachment(filename, file?.length() ?: 0, mediaType, path)
    }

    /**
     * True only when the path is non-blank and a file exists there.
     */
    fun exits(): Boolean {
        return file?.exists() ?: false
    }

    val file: File?
        get() {
            // A blank path means nothing is stored, so callers get null instead of a File.
            return if (path.isBlank()) {
                null
            } else {
                File(path)
            }
        }

    val mimeType: String
        get() {
            // Falls back to mediaType when there is no file, when MimeTypeMap does not know the
            // extension, or when the lookup throws.
            val extension = file?.extension ?: return mediaType
            val mimeType = try {
                MimeTypeMap.getSingleton()?.getMimeTypeFromExtension(extension)
            } catch (ex: Exception) {
                AppLogger.instance.error("getMimeType", "count get mimeType", ex)
                null
            }
            return mimeType ?: mediaType
        }

    val uri: Uri?
        get() {
            return file?.let {
                // getUriForFile throws IllegalArgumentException if the path lies outside the
                // directories configured for this FileProvider authority.
                FileProvider.getUriForFile(AppMail.context, "br.com.obnelia.mail.uolhost.provider", it)
            }
        }
}
