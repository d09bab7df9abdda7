/*
 * Asks the server to create a folder under the account's email and reports the outcome to a
 * listener on the main thread. The constructor attaches an EmptyCallbackListener, so success
 * carries no data. error runs the base handling before the listener is told. A weak reference lets
 * both callbacks skip a collected listener. The Errors enum names the failure kinds for folder
 * creation.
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

class UOFolderCreateRequest(
    val account: Account,
    val folderName: String,
    listener: Listener
) :
    UORetrofitBaseRequest<JsonElement, Unit>(listener) {

    private val service: FolderService =
        httpProvider.create<FolderService>(FolderService::class.java)
    /**
     * Checked in both callbacks; once the listener has been collected, nothing is notified.
     */
    private val weakListener = WeakReference<Listener?>(listener)

    init {
        addCallbackListener(EmptyCallbackListener(this))
    }

    override fun doRequest(): Call<JsonElement> {
        // The name is sent as given; this class does no length or character checks of its own.
        return service.create(FolderData.FolderCreateRequest(account.email, folderName))
    }

    override fun success(result: Unit) {
        // The listener only learns that creation finished, since the result is Unit.
        executeOnMainThread {
            val listener = weakListener.get()
            listener?.onFolderCreateSuccess()
        }
    }

    override fun error(error: Error) {
        // Base handling runs before the listener is notified.
        super.error(error)

        executeOnMainThread {
            val listener = weakListener.get()
            listener?.onFolderCreateError(error)
        }
    }

    interface Listener {
        fun onFolderCreateSuccess()

        fun onFolderCreateError(error: Error)
    }

    /**
     * Names the create-folder failures; getType lives in the companion, so it returns the same
     * "create-folder" string for every constant.
     */
    enum class Errors {
        INVALID_LENGTH,
        INVALID_NAME,
        FOLDER_EXISTS,
        SYSTEM_FOLDER;

        companion object {
            fun getType(): String {
                return "create-folder"
            }
        }
    }

    companion object {
        private const val SERVICE_NAME: String = "folder_create"
        /**
         * Yields "[folder_create]".
         */
        const val SERVICE_PATTERN: String = "[" + SERVICE_NAME + "]"
    }
}
