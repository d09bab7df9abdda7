/*
 * Describes a mail attachment read from JSON, optionally backed by a local file path. From its
 * fields it derives an extension label, a size text, an encoded path and an inline flag.
 * deleteFile removes the file and also its folder once that folder is empty.
 */
package br.com.obnelia.appmail.model

import android.net.Uri
import br.com.obnelia.appmail.model.access.MailAccess
import app.logging.AppLogger
import com.google.gson.annotations.SerializedName
import app.util.formatBytes
import app.util.substringAfterLastLimited
import java.io.File
import java.io.Serializable

class Attachment(
    val cid: String? = null,
    val filename: String,
    val size: Long,
    @SerializedName("media_type")
    val mediaType: String,
    @SerializedName("inline_id")
    val inlineId: String? = null,
    @SerializedName("invite_answer")
    var inviteAnswer: String? = null
) : Serializable {
    /**
     * These are outside the primary constructor; path is set by the secondary constructor.
     */
    var data: String? = null
    var path: String? = null

    // inviteAnswer is forwarded to the primary constructor
    constructor(
        filename: String,
        size: Long,
        mediaType: String,
        path: String,
        inlineId: String? = null,
        inviteAnswer: String? = null
    ) : this(cid = null, filename = filename, size = size, mediaType = mediaType, inlineId = inlineId, inviteAnswer = inviteAnswer) {
        this.path = path
    }

    fun deleteFile() {
        if (!this.path.isNullOrBlank()) {
            try {
                val filePath = this.path!!
                val file = File(filePath)
                val folder = file.parentFile
                file.delete()

                // The folder is deleted only when nothing remains in it; any error is logged
                // instead of thrown.
                if (folder?.listFiles().isNullOrEmpty()) {
                    folder?.deleteRecursively()
                }
            } catch (error: Exception) {
                AppLogger.instance.error(tag = "ATTACHMENT", msg = "error delete file", error)
            }
        }
    }

    /**
     * Parts are joined without separators, so a null cid appears as the text "null".
     */
    fun generateId(folder: Folder, mailPreview: MailAccess) =
        folder.folderName + mailPreview.uid + cid + filename

    val extension: String
        get() = this.filename.substringAfterLastLimited(".", "", 4)
            .uppercase()

    val sizeText: String
        get() = formatBytes(this.size)

    val encodedPath: String?
        get() = path?.let {
            // Percent-encodes the path while leaving the listed characters, such as '/' and '%',
            // unchanged.
            Uri.encode(it, ALLOWED_URI_CHARS)
        }

    val isInline: Boolean
        get() = this.inlineId != null

    companion object {
        private const val ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%"
    }
}
