/*
 * Sends a composed message and reports the outcome to a caller-supplied Listener. doRequest turns
 * mailSend and draftUIDRef into a request body through MailData.Mapper and posts it with
 * MailService.send. The result type is Unit, so success carries no data from the reply. Both
 * outcomes are passed on on the main thread together with the request id, which lets one listener
 * tell several sends apart. Errors names send failures under the type "send-mail".
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.SendMailErrorAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import retrofit2.Call
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import com.google.gson.JsonElement
import okhttp3.OkHttpClient
import app.mail.send.MailSendMapping

class UOMailSendRequest(
    protected override val email: String,
    val id: Long,
    val mailSend: MailSendMapping,
    private val draftUIDRef: Long = -1,
    viewListener: Listener
) : UORetrofitBaseRequest<JsonElement, Unit>(viewListener,
        defaultErrorAdapter = sendMailErrorAdapter) {

    companion object {
        const val SERVICE_NAME = "send_mail"
        const val SERVICE_PATTERN = "[" + SERVICE_NAME + "]"
        /**
         * Kept in the companion so every send request shares one adapter, which the superclass
         * call receives as its default error adapter.
         */
        val sendMailErrorAdapter = SendMailErrorAdapter<JsonElement>()
    }

    interface Listener {

        fun onMailSendSuccess(id: Long)

        fun onMailSendError(id: Long, error: Error)
    }

    /**
     * Held weakly so a pending send does not keep the listener alive; once it is collected, get()
     * yields null and the callback is skipped.
     */
    private val weakViewListener: WeakReference<Listener> = WeakReference(viewListener)
    private val mailService: MailService

    init {
        mailService = httpProvider.create(MailService::class.java)

        // The result type is Unit, so the reply body is never handed to success.
        addCallbackListener(EmptyCallbackListener(this))
    }

    override fun success(result: Unit) {
        executeOnMainThread {
            weakViewListener.get()?.onMailSendSuccess(id)
        }
    }

    override fun error(error: Error) {
        // The base handling runs before the listener hears of the error.
        super.error(error)

        executeOnMainThread {
            weakViewListener.get()?.onMailSendError(id, error)
        }
    }

    override fun doRequest(): Call<JsonElement> = mailService.send(
            MailData.Mapper.toSendRequest(mailSend, draftUIDRef)
    )

    override val clientBuilder: OkHttpClient.Builder
        get() {
        // Read, call and write limits all rise to two minutes for sending; the connect timeout
        // stays as the base builder sets it.
        val builder = super.clientBuilder

        //Change timeout only for send mail
        return builder
                .readTimeout(2, TimeUnit.MINUTES)
                .callTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
    }

    enum class Errors {
        SPAM,
        BLOCK,
        REFERENCE,
        MESSAGE_FILE_TOO_BIG,
        EMPTY_RECIPIENTS,
        DOMAIN_REJECTED,
        MAX_DESTINATIONS,
        HTTP_413;

        companion object {
            val type get() = "send-mail"
        }
    }

}
