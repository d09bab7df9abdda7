package br.com.obnelia.appmail.broadcast

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.cache.AttachmentDownloader
import app.logging.AppLogger
import br.com.obnelia.appmail.AppMail

class DownloadAttachmentReceiver : BroadcastReceiver() {

    /**
     * Resolved once, on the first broadcast, through AppMail.context. It is null if the
     * service is not a DownloadManager.
     */
    private val downloadManager by lazy {
        AppMail.context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
    }

    override fun onReceive(context: Context, intent: Intent) {
        AppLogger.debug("DownloadAttachmentReceiver::onReceive", "Process call")
        var id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        // getLongExtra returns -1 when the extra is missing. Zero is also treated as invalid.
        if (id <= 0L) {
            return
        }
        AttachmentDownloader.onDownloadComplete(downloadManager, id, context)
    }
}
