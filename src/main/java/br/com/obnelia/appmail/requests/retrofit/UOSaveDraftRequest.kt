package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.requests.retrofit.adapter.SendMailErrorAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import java.util.concurrent.TimeUnit
import app.mail.send.MailSendMapping
import okhttp3.OkHttpClient
import com.google.gson.JsonElement
import retrofit2.Call

/**
 * Implementacao da requisicao para salvar o rascunho do email na API
 * @property mailMapping Email que sera salvo como rascunho
 */
class UOSaveDraftRequest(override val email: String, private val refMailUid: Long, private val mailMapping: MailSendMapping) :
    UORetrofitBaseRequest<JsonElement, Unit>(defaultTag = "save_draft", defaultErrorAdapter = sendMailErrorAdapter) {

    /**
     * Servico de email usado para salvar o rascunho
     */
    private val mailService: MailService = httpProvider.create(MailService::class.java)

    // region Abstract Methods

    /**
     * Execute a request and notify the callback listener with the response or related
     * exception. Use Listener.addCallbackListener(CallbackListener) if your are interested in receiving the response.
     */
    override fun doRequest(): Call<JsonElement> {
        // A refMailUid of zero or more selects the overload that sends it. A negative value, such
        // as -1, saves without it.
        return if (refMailUid >= 0) {
            // mailService was created during construction through httpProvider, so it already uses
            // the client from the overridden clientBuilder.
            mailService.saveDraft(refMailUid, MailData.Mapper.toSendRequest(mailMapping))
        } else {
            mailService.saveDraft(MailData.Mapper.toSendRequest(mailMapping))
        }
    }

    /**
     * Nenhuma acao necessaria no sucesso
     */
    override fun success(result: Unit) {}

    // endregion

    override val clientBuilder: OkHttpClient.Builder
        get() {
            // Calls super first so the debug setup, shared pool and interceptors are kept, then
            // passes 2-minute values to L, d and O. L and O already received the 5-second defaults
            // in the base builder.
            val clientBuilder = super.clientBuilder
            return clientBuilder.readTimeout(2, TimeUnit.MINUTES)
                .callTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
        }

    // region Constructor
    init {
        // Este callback eh necessario para tratar o resultado da requisicao
        addCallbackListener(EmptyCallbackListener(this))
    }

    /**
     * SAVE_DRAFT_SERVICE_NAME matches the "save_draft" tag literal; the pattern evaluates to
     * "[save_draft]".
     */
    companion object {
        /**
         * Servico responsavel por salvar o rascunho.
         */
        const val SAVE_DRAFT_SERVICE_NAME = "save_draft"

        /**
         * Servico usado para ser identificado na session (Login) usado para tornar as requisicoes a remotas com sucesso
         */
        const val SAVE_DRAFT_SERVICE_PATTERN = "[$SAVE_DRAFT_SERVICE_NAME]"

        /**
         * Kept in the companion because it is passed to the superclass constructor, where instance
         * members are not yet available. One adapter is shared by all instances.
         */
        val sendMailErrorAdapter = SendMailErrorAdapter<JsonElement>()
    }

    // endregion
}
