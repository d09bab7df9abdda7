/*
 * Fetches detail for one folder and passes its unread count to a listener on the main thread. The
 * constructor attaches a SimpleJsonCallbackListener with the shared FolderDetailAdapter, and
 * doRequest sends the email and folder name. Both callbacks echo back the email and folder the
 * request was built with, so one listener can serve several folders at once. A weak reference
 * means a collected listener is skipped.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.FolderDetailAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.FolderData
import br.com.obnelia.appmail.requests.retrofit.service.FolderService
import retrofit2.Call
import java.lang.ref.WeakReference
import com.google.gson.JsonElement

class UOFolderDetailRequest(
    override val email: String,
    val folder: Folder,
    listener: Listener) : UORetrofitBaseRequest<JsonElement, FolderData.FolderDetail>(listener) {

    private val service: FolderService =
        httpProvider.create<FolderService>(FolderService::class.java)
    /**
     * Read with get() in each callback; a null result means no notification is sent.
     */
    private val weakListener = WeakReference<Listener>(listener)

    init {
        // Uses the companion adapter, which is shared across all detail requests.
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): Call<JsonElement> {
        return service.detail(FolderData.FolderDetailRequest(email, folder.folderName))
    }

    override fun success(result: FolderData.FolderDetail) {
        executeOnMainThread {
            val listener = weakListener.get()
            // Only unreadCount comes from the response; email and folder are the constructor's
            // values.
            listener?.onFolderDetailSuccess(email, folder, result.unreadCount)
        }
    }

    override fun error(error: Error) {
        // Base handling runs before the listener is notified.
        super.error(error)

        executeOnMainThread {
            val listener = weakListener.get()
            // The same email and folder let the listener match this failure to its request.
            listener?.onFolderDetailError(email, folder, error)
        }
    }

    interface Listener {
        fun onFolderDetailSuccess(email: String?, folder: Folder?, unreadCount: Int)

        fun onFolderDetailError(email: String?, folder: Folder?, e: Error?)
    }

    companion object {
        private val adapter: FolderDetailAdapter = FolderDetailAdapter()
        private const val SERVICE_NAME: kotlin.String = "folder_detail"
        /**
         * Yields "[folder_detail]".
         */
        const val SERVICE_PATTERN: kotlin.String = "[" + SERVICE_NAME + "]"
    }
}
