/*
 * Asks the server to delete a named folder for the account's email and reports the outcome to a
 * listener on the main thread. The constructor attaches an EmptyCallbackListener, so success has
 * no response data and instead passes back the folder name it was built with. error runs the base
 * handling first. A weak reference means a collected listener is skipped.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.FolderData
import br.com.obnelia.appmail.requests.retrofit.service.FolderService
import retrofit2.Call
import java.lang.ref.WeakReference
import com.google.gson.JsonElement

class UOFolderDeleteRequest(
    val account: Account,
    val folderName: String,
    listener: Listener
) :
    UORetrofitBaseRequest<JsonElement, Unit>(listener) {

    private val service: FolderService =
        httpProvider.create<FolderService>(FolderService::class.java)
    /**
     * Read in both callbacks; a null result means no notification is sent.
     */
    private val weakListener = WeakReference<Listener?>(listener)

    init {
        addCallbackListener(EmptyCallbackListener(this))
    }

    override fun doRequest(): Call<JsonElement> {
        return service.delete(FolderData.FolderDeleteRequest(account.email, folderName))
    }

    override fun success(result: Unit) {
        executeOnMainThread {
            val listener = weakListener.get()
            // Hands back the folderName given at construction, so one listener can tell which
            // deletion finished.
            listener?.onFolderDeleteSuccess(folderName)
        }
    }

    override fun error(error: Error) {
        // Base handling runs before the listener is notified.
        super.error(error)

        executeOnMainThread {
            val listener = weakListener.get()
            listener?.onFolderDeleteError(error)
        }
    }

    interface Listener {
        fun onFolderDeleteSuccess(folname: String)

        fun onFolderDeleteError(error: Error)
    }

    /**
     * Holds a single failure kind; getType returns "delete-folder" regardless of the constant.
     */
    enum class Errors {
        FOLDER_NOT_EXISTS;

        companion object {
            fun getType(): String {
                return "delete-folder"
            }
        }
    }

    companion object {
        private const val SERVICE_NAME: String = "folder_delete"
        /**
         * Yields "[folder_delete]".
         */
        const val SERVICE_PATTERN: String = "[" + SERVICE_NAME + "]"
    }
}
