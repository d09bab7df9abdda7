/*
 * Wraps attachment downloads for a screen: needsDownload checks the database record, startDownload
 * hands the work to the downloader, and results come back as EventBus events that are forwarded to
 * a weakly held listener. registerBus must be called before results can arrive, and unregisterBus
 * should pair with it. Between those calls, each success or failure event becomes one
 * onDownloadFinished call. Record removals and download starts are announced on the same bus.
 */
package app.mail.ui2

import android.content.Context
import app.cache.AttachmentDownloader
import app.mail.holder.AttachmentIdHolder
import app.mail.holder.AttachmentIdList
import app.mail.holder.AttachmentIdRecord
import app.mail.holder.AttachmentIdWrapper
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.AttachmentDownload
import br.com.obnelia.appmail.model.Attachment
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Manages attachment download operations with EventBus callbacks.
 * Handles download state and lifecycle management.
 */
class AttachmentDownloadManager(
    context: Context,
    listener: DownloadListener
) {
    
    /**
     * Held weakly, so once the listener is collected every result event is dropped without any
     * call.
     */
    private val listenerRef = WeakReference(listener)
    private val attachmentStore: AttachmentDownloader = AttachmentDownloader(context)
    
    interface DownloadListener {
        fun onDownloadFinished(attachmentId: String, success: Boolean)
    }
    
    fun registerBus() {
        EventBus.getDefault().register(this)
    }
    
    fun unregisterBus() {
        EventBus.getDefault().unregister(this)
    }
    
    /**
     * Returns false only when a record exists and its exits() check passes. A record that fails
     * the check is removed first, which also posts a removal event, and the method then returns
     * true.
     */
    fun needsDownload(attachmentId: String): Boolean {
        val dbItem = getDownload(attachmentId)
        return if (dbItem != null) {
            if (dbItem.exits()) {
                false
            } else {
                deleteDownload(attachmentId)
                true
            }
        } else {
            true
        }
    }
    
    fun startDownload(attachmentId: String, attachment: Attachment, folder: String, depth: Int): Boolean {
        // The start event is posted only when the downloader reports that the download began. On
        // false the caller gets false and no event is posted.
        val started = attachmentStore.download(attachmentId, attachment, folder, depth)
        if (started) {
            EventBus.getDefault().post(AttachmentIdHolder(attachmentId))
        }
        return started
    }
    
    fun deleteDownload(attachmentId: String) {
        AppMail.db.attachmentDownloadDao().remove(attachmentId)
        EventBus.getDefault().post(AttachmentIdList(listOf(attachmentId)))
    }
    
    fun getDownload(attachmentId: String): AttachmentDownload? {
        return AppMail.db.attachmentDownloadDao().get(attachmentId)
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(downloadSuccess: AttachmentIdRecord) {
        listenerRef.get()?.onDownloadFinished(downloadSuccess.attachmentId, true)
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(downloadFail: AttachmentIdWrapper) {
        listenerRef.get()?.onDownloadFinished(downloadFail.attachmentId, false)
    }
}
