/*
 * Fetches an account's signature and hands it to the listener only after HTML sanitizing.
 * MailService.signature receives a SignatureRequest built from email. SignatureAdapter, through
 * SimpleJsonCallbackListener, turns the JSON reply into a SignatureResponse for success. Errors go
 * through the base handling first and then to onMailSignatureError on the main thread.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.manager.html.HtmlManager
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.SignatureAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import retrofit2.Call
import java.lang.ref.WeakReference
import com.google.gson.JsonElement

class UOMailSignatureRequest(
        protected override val email: String,
        listener: Listener? = null
) : UORetrofitBaseRequest<JsonElement, MailData.SignatureResponse>(listener ?: SERVICE_NAME) {

    companion object {
        const val SERVICE_NAME = "mail_signature"
        const val SERVICE_PATTERN = "[" + SERVICE_NAME + "]"
    }

    interface Listener {

        fun onMailSignatureSuccess(safeSignature: String)

        fun onMailSignatureError(error: Error)
    }

    /**
     * Null when no listener was given, in which case results are dropped.
     */
    private val weakViewListener: WeakReference<Listener?> = WeakReference(listener)
    private val mailService: MailService

    init {
        mailService = httpProvider.create(MailService::class.java)

        addCallbackListener(SimpleJsonCallbackListener(this, SignatureAdapter()))
    }

    override fun success(result: MailData.SignatureResponse) {
        val htmlManager = HtmlManager.instance
        // Sanitizing runs on the thread that calls success, before the main-thread post, so the
        // listener only ever receives the sanitized string.
        val safeSignature = htmlManager.sanitizerSafety(result.signature)

        executeOnMainThread {
            weakViewListener.get()?.onMailSignatureSuccess(safeSignature)
        }
    }

    override fun error(error: Error) {
        super.error(error)

        executeOnMainThread {
            weakViewListener.get()?.onMailSignatureError(error)
        }
    }

    override fun doRequest(): Call<JsonElement> = mailService.signature(
            MailData.SignatureRequest(email)
    )

}
