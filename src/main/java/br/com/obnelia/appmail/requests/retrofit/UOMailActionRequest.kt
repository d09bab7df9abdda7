/*
 * Sends one mail action, such as read, unread, spam or not spam, for a list of mails in a folder,
 * and then tells the rest of the app. doRequest builds the request body with MailData.Mapper from
 * the folder, the mails and the action. On success, localNotification posts EventBus updates
 * first, and then the weakly held Listener is called on the main thread. On error only the
 * listener is told, and no event is posted.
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

class UOMailActionRequest(
    private val folder: FolderAccess,
    private val mailsPreview: List<MailAccess>,
    val action: MailData.Action,
    listener: Listener? = null
) : UORetrofitBaseRequest<JsonElement, Unit>(listener ?: SERVICE_NAME) {

    interface Listener {
        fun onMailActionSuccess(action: MailData.Action)
        fun onMailActionError(action: MailData.Action, error: Error)
    }

    companion object {
        const val SERVICE_NAME: String = "mail_action"
        const val SERVICE_PATTERN: String = "[$SERVICE_NAME]"
    }

    /**
     * This block runs before weakListener and mailService below are set, since Kotlin initializes
     * in text order, so nothing reached from addCallbackListener may use them yet.
     */
    init {
        addCallbackListener(EmptyCallbackListener(this))
    }

    private val weakListener = WeakReference(listener)
    private val mailService = httpProvider.create(MailService::class.java)

    private fun localNotification() {
        // Only a concrete Folder can be posted, so any other FolderAccess skips the events. SPAM
        // also refreshes the spam folder type and NOT_SPAM the inbox, while actions not listed
        // post nothing.
        val folder = folder as? Folder ?: return
        when (action) {
            MailData.Action.UNREAD, MailData.Action.READ -> EventBus.getDefault().post(FolderList(listOf(folder)))
            MailData.Action.SPAM -> {
                EventBus.getDefault().post(FolderList(listOf(folder)))
                EventBus.getDefault().post(FolderTypeHolder(Folder.FolderType.SPAM))
            }
            MailData.Action.NOT_SPAM -> {
                EventBus.getDefault().post(FolderList(listOf(folder)))
                EventBus.getDefault().post(FolderTypeHolder(Folder.FolderType.INBOX))
            }
            else -> {}
        }
    }

    override fun doRequest(): Call<JsonElement> =
        mailService.action(MailData.Mapper.toActionRequest(folder, mailsPreview, action))

    override fun success(result: Unit) {
        localNotification()
        executeOnMainThread { weakListener.get()?.onMailActionSuccess(action) }
    }

    override fun error(e: Error) {
        super.error(e)
        executeOnMainThread { weakListener.get()?.onMailActionError(action, e) }
    }

    override val email: String get() = folder.userEmail()

}
