/*
 * Changes the display name shown as the sender for an account. doRequest sends email and
 * displayName through MailData.Mapper.toSenderNameRequest to MailService.senderName. The reply is
 * not used, so success hands back the same displayName the request was built with.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import retrofit2.Call
import java.lang.ref.WeakReference
import com.google.gson.JsonElement

class UOMailSenderNameRequest(
        protected override val email: String,
        private val displayName: String,
        listener: Listener? = null
) : UORetrofitBaseRequest<JsonElement, Unit>(listener ?: SERVICE_NAME) {

    companion object {
        const val SERVICE_NAME = "mail_sender_name"
        const val SERVICE_PATTERN = "[" + SERVICE_NAME + "]"
    }

    interface Listener {

        fun onMailSenderNameSuccess(displayName: String)

        fun onMailSenderNameError(error: Error)
    }

    /**
     * The listener is optional: without one the base receives SERVICE_NAME instead, this reference
     * holds null and both callbacks do nothing.
     */
    private val weakViewListener: WeakReference<Listener?> = WeakReference(listener)
    private val mailService: MailService

    init {
        mailService = httpProvider.create(MailService::class.java)

        addCallbackListener(EmptyCallbackListener(this))
    }

    override fun success(result: Unit) {
        executeOnMainThread {
            weakViewListener.get()?.onMailSenderNameSuccess(displayName)
        }
    }

    override fun error(error: Error) {
        super.error(error)

        executeOnMainThread {
            weakViewListener.get()?.onMailSenderNameError(error)
        }
    }

    override fun doRequest(): Call<JsonElement> = mailService.senderName(
            MailData.Mapper.toSenderNameRequest(email, displayName)
    )

    /**
     * INVALID_SENDER is the only code declared for this service.
     */
    enum class ErrorCode {
        INVALID_SENDER
    }

}
