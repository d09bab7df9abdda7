/*
 * Fetches the full detail of one message, identified by account email, folder name and message
 * uid, and reports it to an optional listener. The constructor passes the base request either the
 * listener or SERVICE_NAME and registers a JSON callback listener built on the detail adapter.
 * doRequest builds the service call, and the outcome arrives at error or success, which pass it to
 * the weakly held listener through executeOnMainThread.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.MailDetailAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import retrofit2.Call
import com.google.gson.JsonElement
import java.lang.ref.WeakReference

class UOMailDetailRequest(
    override val email: String,
    val folder: Folder,
    val mailPreview: MailAccess,
    listener: Listener? = null,
    useSharedAdapter: Boolean = true
) :  UORetrofitBaseRequest<JsonElement, MailData.Mail>(
        if (listener != null) listener else SERVICE_NAME){

    companion object {
        /**
         * One adapter instance serves every detail request whose useSharedAdapter is true; passing
         * false builds a fresh MailDetailAdapter(false) for that request only.
         */
        val adapter = MailDetailAdapter()

        const val SERVICE_NAME = "mail_detail"
        /**
         * Wraps the name in brackets, giving "[mail_detail]".
         */
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
    }

    /**
     * Held weakly so a pending request does not keep the listener alive; if no listener was given
     * or it has been collected, get() returns null and the callback is skipped.
     */
    private val weakViewListener = WeakReference(listener)

    private val mailService = httpProvider.create(MailService::class.java)

    init {
        addCallbackListener(SimpleJsonCallbackListener(this,
                if (useSharedAdapter) adapter else MailDetailAdapter(false)))
    }

    override fun doRequest(): Call<JsonElement> = mailService.detail(MailData.DetailRequest(
            login = email,
            folderName = folder.folderName,
            mailUid = mailPreview.uid
    ))

    override fun error(error: Error) {
        // Base handling runs before the listener is told.
        super.error(error)

        executeOnMainThread {
            weakViewListener.get()?.onMailDetailError(error)
        }
    }

    override fun success(result: MailData.Mail) {
        // Mapping happens before the hand-off, so the listener receives a model Mail rather than
        // the raw response.
        val mail = MailData.Mapper.fromDetailResponse(result)

        executeOnMainThread {
            weakViewListener.get()?.onMailDetailSuccess(email, folder, mail)
        }
    }

    interface Listener {
        fun onMailDetailError(error: Error)
        fun onMailDetailSuccess(email: String, folder: Folder, mail: Mail)
    }

    enum class Errors {
        MESSAGE_NOT_FOUND;

        companion object {
            val type = "detail"
        }
    }
}
