/*
 * Deletes a list of mails from a folder on the server and then informs the app. doRequest builds
 * the request body with MailData.Mapper from the folder and the mails. On success,
 * localNotification posts EventBus updates before the weakly held listener is called on the main
 * thread with the number of mails. On error the listener gets the same count plus the Error, and
 * no event is posted.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.access.FolderAccess
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import app.mail.holder.FolderList
import app.mail.holder.FolderTypeHolder
import retrofit2.Call
import org.greenrobot.eventbus.EventBus
import com.google.gson.JsonElement
import java.lang.ref.WeakReference

class UOMailDeleteRequest(
    val mails: List<MailAccess>,
    val folder: FolderAccess,
    listener: Listener? = null
) : UORetrofitBaseRequest<JsonElement, Unit>(listener ?: SERVICE_NAME) {

    interface Listener {
        fun onMailDeleteSuccess(count: Int)
        fun onMailDeleteError(count: Int, error: Error)
    }

    companion object {
        const val SERVICE_NAME: String = "mail_delete"
        const val SERVICE_PATTERN: String = "[$SERVICE_NAME]"
    }

    private val weakViewListener = WeakReference(listener)
    private val mailService = httpProvider.create(MailService::class.java)

    init {
        addCallbackListener(EmptyCallbackListener(this))
    }

    private fun localNotification() {
        // Non-Folder accesses post nothing. The folder itself is always refreshed, and the trash
        // type is refreshed too unless this folder already is the trash. Deleting from the inbox
        // posts two events, while deleting from trash posts only one.
        val folder = folder as? Folder ?: return
        EventBus.getDefault().post(FolderList(listOf(folder)))
        if (folder.folderType != Folder.FolderType.TRASH.value) {
            EventBus.getDefault().post(FolderTypeHolder(Folder.FolderType.TRASH))
        }
    }

    override fun doRequest(): Call<JsonElement> =
        mailService.delete(MailData.Mapper.toDeleteRequest(folder, mails))

    override fun success(result: Unit) {
        localNotification()
        executeOnMainThread { weakViewListener.get()?.onMailDeleteSuccess(mails.size) }
    }

    override fun error(e: br.com.obnelia.appmail.model.error.Error) {
        super.error(e)
        executeOnMainThread { weakViewListener.get()?.onMailDeleteError(mails.size, e) }
    }

    override val email: String get() = folder.userEmail()

}
