/*
 * Moves a list of message previews from one folder to another and reports the outcome together
 * with how many messages were involved. The request body comes from MailData.Mapper.toMoveRequest,
 * and EmptyCallbackListener resolves the result to Unit. On success a FolderList of the source and
 * destination folders is posted on the default EventBus before the optional, weakly held listener
 * is notified.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import retrofit2.Call
import org.greenrobot.eventbus.EventBus
import com.google.gson.JsonElement
import app.mail.holder.FolderList
import java.lang.ref.WeakReference

class UOMailMoveRequest(
    private val mails: List<MailPreview>,
    private val folderFrom: Folder,
    private val folderTo: Folder,
    listener: Listener? = null
) : UORetrofitBaseRequest<JsonElement, Unit>(if (listener != null) listener else SERVICE_NAME) {

    private val weakViewListener = WeakReference(listener)

    private val mailService = httpProvider.create(MailService::class.java)

    init {
        addCallbackListener(EmptyCallbackListener(this))
    }

    override fun doRequest(): Call<JsonElement> =
            mailService.move(MailData.Mapper.toMoveRequest(folderFrom, folderTo, mails))

    override fun error(error: Error) {
        super.error(error)

        executeOnMainThread {
            // count is mails.size, the number requested. For example, three selected previews give
            // 3, and it is reported on failure as well.
            weakViewListener.get()?.onMailMoveError(mails.size, folderTo, error)
        }
    }

    override fun success(result: Unit) {
        localNotification()

        executeOnMainThread {
            weakViewListener.get()?.onMailMoveSuccess(mails.size, folderTo)
        }
    }

    private fun localNotification() {
        // Any FolderList subscriber on the default bus receives both folders, source first and
        // destination second.
        EventBus.getDefault().post(FolderList(listOf(folderFrom, folderTo)))
    }

    interface Listener {
        fun onMailMoveError(count: Int, folderTo: Folder, error: Error)
        fun onMailMoveSuccess(count: Int, folderTo: Folder)
    }

    companion object {
        const val SERVICE_NAME = "mail_move"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
    }
}
