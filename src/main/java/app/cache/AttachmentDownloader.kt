/*
 * Downloads mail attachments through the system download manager and tracks each one in a database
 * row keyed by attachment id. download builds the service URL, queues a request into the public
 * Downloads folder and stores the returned request id on the row. onDownloadComplete later finds
 * the row by that id and reads the final status and local path. On success it clears the request
 * id and saves the path. In every case it posts an event on the default EventBus and creates a
 * notifier, so the row must hold its request id before the completion arrives.
 */
package app.cache

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import app.login.AccountManager
import app.logging.AppLogger
import app.mail.holder.AttachmentIdRecord
import app.mail.holder.AttachmentIdWrapper
import app.notification.AttachmentDownloadNotifier
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.AttachmentDownload
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.requests.retrofit.helper.UOEnvironmentHelper
import br.com.obnelia.appmail.requests.retrofit.helper.UOHeaderHelper
import br.com.obnelia.mail.uolhost.R
import java.util.Locale
import org.greenrobot.eventbus.EventBus

class AttachmentDownloader(context: Context) {

    companion object {
        /**
         * Does nothing when no row carries requestId, so completions for downloads not started by
         * download are ignored. Success needs a manager, a queryable entry, STATUS_SUCCESSFUL and
         * a non-blank local path. Every other case counts as failure and leaves the row unchanged,
         * its request id included.
         */
        fun onDownloadComplete(downloadManager: DownloadManager?, requestId: Long, context: Context) {
            val logger = AppLogger
            logger.info("UODownloadAttachmentManager", "Download received")
            val dao = AppMail.db.attachmentDownloadDao()
            val item = dao.getByRequestId(requestId)
            item?.let {
                logger.info(
                    "UODownloadAttachmentManager",
                    "Recognized attachment id: ${item.attachmentId}"
                )
                val successfully: Boolean
                var path = ""
                if (downloadManager != null) {
                    val query = DownloadManager.Query()
                    query.setFilterById(requestId)
                    val cursor = downloadManager.query(query)
                    if (cursor != null && cursor.moveToFirst()) {
                        val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            path = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).path ?: ""
                            successfully = !path.isNullOrBlank()
                        } else {
                            successfully = false
                        }
                    } else {
                        successfully = false
                    }
                    cursor?.close()
                } else {
                    successfully = false
                }

                // The row is updated before the event is posted, so a subscriber that reads it
                // finds the new path. The event's type, not a flag, is what tells subscribers
                // success from failure.
                val notifyBus = if (successfully) {
                    item.requestId = null
                    item.path = path
                    dao.update(item)
                    AttachmentIdRecord(item.attachmentId)
                } else {
                    AttachmentIdWrapper(item.attachmentId)
                }

                EventBus.getDefault().post(notifyBus)
                AttachmentDownloadNotifier(context, item, successfully)
            }
        }
    }

    private val attachmentServiceKey = "services_mail_attachment"

    /**
     * Null when the service is not a DownloadManager; download then gets reference 0 and returns
     * false without touching the database.
     */
    private val downloadManager: DownloadManager? =
        context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager

    private fun addHeaders(request: DownloadManager.Request, login: String) {
        UOHeaderHelper.getHeaders(true, login).forEach {
            request.addRequestHeader(it.key, it.value)
        }
    }

    private fun buildDownloadUri(
        attachment: Attachment,
        folderName: String,
        id: Int,
        email: String
    ): Uri {
        // The service path comes from remote config under attachmentServiceKey and is appended to
        // the environment base URL before the query parameters.
        val value = AppMail.configFirebaseManager.getConfig(attachmentServiceKey, "")
        val uriBuilder = Uri
            .parse(UOEnvironmentHelper.getBaseUrl() + value)
            .buildUpon()
            .appendQueryParameter("folder", folderName)
            .appendQueryParameter("email", email)
            .appendQueryParameter("uid", id.toString())
        // Inline attachments are addressed by cid and all others by filename, so exactly one of
        // the two parameters is sent.
        if (attachment.cid == null) {
            uriBuilder.appendQueryParameter("filename", attachment.filename)
        } else {
            uriBuilder.appendQueryParameter("cid", attachment.cid)
        }
        return uriBuilder.build()
    }

    fun download(attachmentId: String, attachment: Attachment, folderName: String, id: Int): Boolean {
        AppLogger.info("download", "attachmentId[$attachmentId]")
        val email = AccountManager.currentEmail
        val downloadUri = buildDownloadUri(attachment, folderName, id, email)
        // Every character other than ASCII letters, digits, dot and hyphen becomes an underscore,
        // and the lowercased extension is appended, e.g. filename "a b" with extension "PDF" is
        // saved as a_b.pdf.
        val formattedFileName = attachment.filename.replace(Regex("[^a-zA-Z0-9\\.\\-]"), "_")
        val mimeType = attachment.extension.lowercase(Locale.getDefault())
        val sufixedFileName = if (mimeType.isNotBlank()) {
            "$formattedFileName.$mimeType"
        } else {
            formattedFileName
        }
        // A missing manager and any throwable from building or queuing the request both yield 0,
        // which the check below treats as failure.
        val downloadReference: Long = try {
            val request: DownloadManager.Request = DownloadManager.Request(downloadUri)
                .setTitle(attachment.filename)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or
                        DownloadManager.Request.NETWORK_MOBILE)
                .setMimeType(attachment.mediaType)
                .setDescription(AppMail.context.getString(R.string.baixando_anexo))
                .setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    sufixedFileName
                )
                .also { addHeaders(it, email) }
            downloadManager?.enqueue(request) ?: 0L
        } catch (t: Throwable) {
            AppLogger.error("DOWNLOAD", "Error to download file ${attachment.filename}", t)
            0L
        }

        // A positive reference means the request was queued. The row is created, or reset with an
        // empty path, and given the new request id so that onDownloadComplete can match it.
        return if (downloadReference > 0) {
            val attachmentDownload =
                AppMail.db.attachmentDownloadDao().get(attachmentId)
            if (attachmentDownload == null) {
                AttachmentDownload(
                    attachmentId,
                    attachment.filename,
                    attachment.mediaType,
                    "",
                    downloadReference
                ).also { AppMail.db.attachmentDownloadDao().add(it) }
            } else {
                attachmentDownload.apply {
                    path = ""
                    requestId = downloadReference
                }
                AppMail.db.attachmentDownloadDao().update(attachmentDownload)
            }
            true
        } else {
            false
        }
    }

}
