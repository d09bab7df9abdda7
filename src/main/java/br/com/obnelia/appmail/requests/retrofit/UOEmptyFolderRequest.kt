/*
 * Asks the server to empty one folder, then reports it both through EventBus and to an optional
 * listener. doRequest sends the folder's user email and folder name. On success, localNotification
 * posts a FolderList holding just that folder before the listener is told on the main thread. On
 * error, only the listener is told, after the base handling. The listener may be null from the
 * start or collected later, and in either case its calls are skipped.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.FolderData
import br.com.obnelia.appmail.requests.retrofit.service.FolderService
import retrofit2.Call
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import com.google.gson.JsonElement
import app.mail.holder.FolderList

// Without a listener the service name is handed to the base request instead
class UOEmptyFolderRequest(private val folder: Folder, listener: Listener?) :
    UORetrofitBaseRequest<JsonElement, Unit>(if (listener == null) SERVICE_NAME else listener) {

    private val service: FolderService =
        httpProvider.create<FolderService>(FolderService::class.java)
    /**
     * Nullable because the listener is optional; get() returns null both when none was given and
     * when it has been collected.
     */
    private val weakListener = WeakReference<Listener?>(listener)

    init {
        // Matches the Unit result type, so success carries no data from the response.
        addCallbackListener(EmptyCallbackListener(this))
    }

    override fun doRequest(): Call<JsonElement> {
        return service.empty(
            FolderData.EmptyFolderRequest(
                folder.userEmail(), folder.folderName
            )
        )
    }

    private fun localNotification() {
        // A one-element list, so subscribers receive only the folder that was emptied.
        val event = FolderList(listOf(folder))
        EventBus.getDefault().post(event)
    }

    override fun success(result: Unit) {
        // The event is posted on the calling thread, whether or not any listener exists.
        localNotification()

        executeOnMainThread {
            val listener = weakListener.get()
            listener?.onEmptyFolderSuccess()
        }
    }

    override fun error(error: Error) {
        super.error(error)

        executeOnMainThread {
            val listener = weakListener.get()
            listener?.onEmptyFolderError(error)
        }
    }

    interface Listener {
        fun onEmptyFolderSuccess()

        fun onEmptyFolderError(error: Error?)
    }

    companion object {
        private const val SERVICE_NAME: String = "empty_folder"
        /**
         * Yields "[empty_folder]".
         */
        const val SERVICE_PATTERN: String = "[" + SERVICE_NAME + "]"
    }
}
