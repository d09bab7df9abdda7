/*
 * Builds mail previews from a weakly held adapter off the main thread and passes them to a weakly
 * held listener. If the adapter is already collected, the result is an empty list; if the listener
 * is, nobody is told.
 */
package app.auth

import android.os.AsyncTask
import java.lang.ref.WeakReference

class MailPreviewLoader(listener: PreviewsListener, mailReadingAdapter: MailReadingAdapter) : AsyncTask<Unit, Void, List<MailReadingData>>() {

    private val listenerRef = WeakReference(listener)
    private val adapterRef = WeakReference(mailReadingAdapter)

    interface PreviewsListener {
        fun onPreviewsLoaded(previews: List<MailReadingData>?)
    }

    override fun doInBackground(vararg param: Unit?): List<MailReadingData> =
            adapterRef.get()?.getMailPreviews() ?: listOf()

    override fun onPostExecute(result: List<MailReadingData>) {
        listenerRef.get()?.onPreviewsLoaded(result)
    }

}
