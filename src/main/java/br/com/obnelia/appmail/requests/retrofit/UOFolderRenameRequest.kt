/*
 * Asks the folder service to rename one folder of an account and reports the outcome to a listener
 * on the main thread. doRequest builds the call from the account email, the current name and the
 * new name. success and error pass the result to the listener, which is held only weakly. The
 * result type is Unit, so a successful rename carries no payload and the listener gets back the
 * two names given to the constructor.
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

class UOFolderRenameRequest (
    val account: Account,
    val folderName: String,
    private val newFolderName: String,
    listener: Listener
) : UORetrofitBaseRequest<JsonElement, Unit>(listener) {

    private val service: FolderService = httpProvider.create(FolderService::class.java)
    /**
     * If the listener has been garbage-collected, get() returns null and the result is dropped
     * without any call.
     */
    private val weakListener = WeakReference(listener)

    init {
        // Registered in init, so the callback is in place as soon as the request is constructed.
        addCallbackListener(EmptyCallbackListener(this))
    }

    companion object {
        const val SERVICE_PATTERN = "[folder_rename]"
        private const val SERVICE_NAME = "folder_rename"
    }

    override fun doRequest(): Call<JsonElement> {
        // Argument order is email, current name, new name, matching the constructor fields.
        return service.rename(FolderData.FolderRenameRequest(account.email, folderName, newFolderName))
    }

    override fun error(e: Error) {
        // The base handling runs before the listener is notified.
        super.error(e)
        executeOnMainThread {
            weakListener.get()?.onFolderRenameError(e)
        }
    }

    override fun success(result: Unit) {
        executeOnMainThread {
            // Both names come from the constructor, not from the server response.
            weakListener.get()?.onFolderRenameSuccess(folderName, newFolderName)
        }
    }

    interface Listener {
        fun onFolderRenameSuccess(folderName: String, newFolderName: String)
        fun onFolderRenameError(error: Error)
    }

    enum class Errors {
        INVALID_LENGTH,
        INVALID_NAME,
        FOLDER_EXISTS,
        FOLDER_NOT_EXISTS,
        SYSTEM_FOLDER;

        companion object {
            /**
             * Every constant shares this single type string, "rename-folder".
             */
            val type: String
                get() = "rename-folder"
        }
    }

}
