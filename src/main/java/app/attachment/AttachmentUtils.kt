/*
 * Provides attachment helpers: reading an asset as text, copying a batch of URIs into attachments
 * off the main thread, collecting URIs from an intent, and launching an image picker.
 * CopyFilesTask holds its context, listener and AttachmentManager only weakly. doInBackground
 * turns each URI into a CopyAttachment through the manager's fromUri. onPostExecute then runs on
 * the main thread and reports to the listener: first onCopyFinished, then one callback per result.
 */
package app.attachment

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import app.logging.AppLogger
import app.launcher.AttachmentManager
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Attachment
import java.lang.ref.WeakReference

class AttachmentUtils {

    /**
     * Any failure, including a missing asset, is logged and yields an empty string, so callers
     * cannot tell a failed read from an empty asset.
     */
    fun readAssetText(path: String): String {
        return try {
            AppMail.context.assets.open(path).bufferedReader().use { it.readText() }
        } catch (e: Throwable) {
            Log.e("fileAssetsToString", "not load file $path", e)
            ""
        }
    }

    class CopyFilesTask(
        context: Context,
        listener: CopyListener,
        documents: AttachmentManager,
        private val replaceExisting: Boolean
    ) : AsyncTask<List<Uri>?, Void, List<CopyFilesTask.CopyAttachment>>() {

        data class CopyAttachment(val uri: Uri, val attachment: Attachment?, val exception: Exception?)

        /**
         * Weak references keep the task from holding these objects alive while it runs; once one
         * is collected, the matching copy or callback is skipped.
         */
        private val contextRef = WeakReference(context)
        private val listenerRef = WeakReference(listener)
        private val documentsRef = WeakReference(documents)

        /**
         * Returns null only when the context is gone, which drops that URI from the results. If
         * the manager is gone, the result holds neither attachment nor exception, and
         * onPostExecute ignores it. An exception from fromUri is stored in the result, so one bad
         * URI does not stop the batch.
         */
        private fun copyAttachment(uri: Uri, replaceExisting: Boolean): CopyAttachment? {
            val context = contextRef.get() ?: return null
            var att: Attachment? = null
            var err: Exception? = null
            try {
                att = documentsRef.get()?.fromUri(context, uri, replaceExisting)
            } catch (e: Exception) {
                err = e
            }
            return CopyAttachment(uri, att, err)
        }

        /**
         * Only the first list given to execute is read, and its null entries are skipped;
         * execute(listOf(a, null, b)) copies a and b.
         */
        override fun doInBackground(vararg params: List<Uri>?): List<CopyAttachment> {
            val attachs = arrayListOf<CopyAttachment>()
            params.firstOrNull()?.filterNotNull()?.forEach { uri ->
                copyAttachment(uri, replaceExisting)?.let { attachs.add(it) }
            }
            return attachs
        }

        override fun onPostExecute(attachments: List<CopyAttachment>?) {
            // Fires before the per-result callbacks, even when the list is null.
            listenerRef.get()?.onCopyFinished()

            if (attachments != null) {
                for (copyResult in attachments) {
                    // replaceExisting picks between the added and replaced callbacks; a result
                    // with neither attachment nor exception gets no callback.
                    if (copyResult.attachment != null && !replaceExisting) {
                        // Anexo adicionado com sucesso
                        listenerRef.get()?.onAttachmentAdded(copyResult.attachment)
                    } else if (copyResult.attachment != null && replaceExisting) {
                        // Anexo substituído com sucesso
                        listenerRef.get()?.onAttachmentReplaced(copyResult.attachment)
                    } else if (copyResult.exception != null) {
                        // Trata a exceção
                        listenerRef.get()?.onCopyError(copyResult.uri, copyResult.exception)
                    }
                }
            } else {
                AppLogger.debug("CopyFilesAsync::onPostExecute", "Not found list of attachments")
            }
        }

        interface CopyListener {
            fun onCopyFinished()
            fun onAttachmentAdded(attachment: Attachment)
            fun onAttachmentReplaced(attachment: Attachment)
            fun onCopyError(uri: Uri, exception: Exception)
        }
    }

    /**
     * When clipData is present, only its items are returned and intent.data is ignored. Otherwise
     * the list holds exactly one entry, intent.data, which is null when the intent is null. Clip
     * items without a URI give null entries.
     */
    fun getUrisFromIntent(intent: Intent?): List<Uri?> {
        // Extrai a URI simples
        val singleUri: Uri? = intent?.data

        // Extrai uma lista de URIs, se presente
        val clipData: ClipData? = intent?.clipData
        val uriList = arrayListOf<Uri?>()

        // Se clipData não for nulo, adiciona todas as URIs à lista
        if (clipData != null) {
            for (i in 0 until clipData.itemCount) {
                val item = clipData.getItemAt(i).uri
                uriList.add(item)
            }
        } else {
            // Caso contrário, adiciona a URI simples à lista
            uriList.add(singleUri)
        }

        return uriList
    }

    fun openGalleryPicker(activity: Activity, requestCode: Int) {
        val i = Intent()
        i.type = "image/*"
        i.action = Intent.ACTION_GET_CONTENT
        // Any exception from starting the activity, such as no app handling ACTION_GET_CONTENT, is
        // logged instead of thrown.
        try {
          activity.startActivityForResult(i, requestCode)
        } catch (e: Exception){
            AppLogger.error("GALLERY", "Don't open gallery", e)
        }
    }
}
