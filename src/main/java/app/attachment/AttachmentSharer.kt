/*
 * Starts other screens for downloaded attachments. shareAttachments sends their URIs to the app's
 * WriteActivity, while openAttachments hands them to a system chooser with read permission
 * granted. Each single-item method wraps its argument in a list and delegates to the list version.
 */
package app.attachment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.ShareCompat
import br.com.obnelia.appmail.WriteActivity
import br.com.obnelia.appmail.database.AttachmentDownload
import java.lang.ref.WeakReference

class AttachmentSharer(context: Context) {

    /**
     * Held weakly so the sharer does not keep the context alive; once it is collected, sharing
     * silently does nothing.
     */
    private val contextRef = WeakReference(context)

    fun shareAttachment(attachmentDownload: AttachmentDownload) = shareAttachments(listOf(attachmentDownload))
    fun shareAttachments(attachmentsDownload: List<AttachmentDownload>) {
        val context = contextRef.get() ?: return
        val uris = arrayListOf<Uri>().apply {
            // Attachments without a uri are skipped, and an empty result still starts
            // WriteActivity.
            attachmentsDownload.forEach { attachmentDownload ->
                attachmentDownload.uri?.let { uri ->
                    add(uri)
                }
            }
        }
        val intent = Intent(context, WriteActivity::class.java).apply {
            action = Intent.ACTION_SEND_MULTIPLE
            putExtra(Intent.EXTRA_STREAM, uris)
        }
        context.startActivity(intent)
    }

    fun openAttachment(launchingActivity: Activity, attachmentDownload: AttachmentDownload) = openAttachments(launchingActivity, listOf(attachmentDownload))
    fun openAttachments(launchingActivity: Activity, attachmentsDownload: List<AttachmentDownload>) {

        ShareCompat.IntentBuilder.from(launchingActivity).apply {
            // The type is set again for every stream, so the intent carries the MIME type of the
            // last attachment that has a uri.
            attachmentsDownload.forEach { attachmentDownload ->
                attachmentDownload.uri?.let { uri ->
                   addStream(uri)
                       .setType(attachmentDownload.mimeType)
                }
            }
        }.apply {
            intent.apply {
                // Lets the app chosen from the chooser read the content URIs it receives.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }.startChooser()
    }
}
