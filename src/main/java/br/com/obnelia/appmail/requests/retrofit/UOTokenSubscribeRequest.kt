package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.PushTokenData
import br.com.obnelia.appmail.requests.retrofit.service.PushTokenService
import java.lang.ref.WeakReference
import com.google.gson.JsonElement
import retrofit2.Call

/**
 * Serviço usado para enviar o novo token ao servidor e assim receber notificações referente a email
 * do usuário.
 */
class UOTokenSubscribeRequest(listener: Listener? = null, override val email: String, private val pushToken: String) :
    UORetrofitBaseRequest<JsonElement, Unit>(defaultTag = listener ?: "contact_delete") {

    // region Listener

    /**
     * Interface de comunicação com a ViewController
     */
    private val weakViewListener = WeakReference(listener)

    /**
     * Interface de retorno do registro do token.
     */
    interface Listener {
        /**
         * Quando o token foi registrado com sucesso
         * @param email Email da requisição
         */
        fun onTokenSubscribeSuccess(email: String)

        /**
         * Erros de envio do novo token
         * @param error Objeto de erro
         * @see Error
         */
        fun onTokenSubscribeError(error: Error)
    }

    /**
     * Propaga o erro para o listener na UI Thread.
     */
    override fun error(error: Error) {
        // super records the analytics event on the calling thread before the hop to the main
        // thread.
        super.error(error)

        executeOnMainThread {
            // If the reference has been cleared, the error is dropped silently.
            weakViewListener.get()?.let {
                // Propagate error
                it.onTokenSubscribeError(error)
            }
        }
    }

    /**
     * Propaga o sucesso para o listener na UI Thread.
     */

    override fun success(result: Unit) {
        executeOnMainThread {
            // Reports the email given to this request's constructor, which overrides the base
            // email.
            weakViewListener.get()?.let {
                // Propagate success
                it.onTokenSubscribeSuccess(email)
            }
        }
    }

    // endregion

    // region Abstract Methods

    /**
     * Execute a request and notify the callback listener with the response or related
     * exception. Use Listener.addCallbackListener(CallbackListener) if your are interested in receiving the response.
     */
    override fun doRequest(): Call<JsonElement> {
        // pushTokenService is assigned during construction, before the init block, so it is set by
        // the time enqueue calls this.
        return pushTokenService.subscribe(PushTokenData.SubscribeRequest(email, pushToken))
    }

    // endregion

    // region Services

    /**
     * Serviço para as requisições de registro do token
     */
    private val pushTokenService = httpProvider.create(PushTokenService::class.java)

    // endregion

    // region Constructor
    init {

        // Este callback eh necessario para tratar o resultado da requisicao
        addCallbackListener(EmptyCallbackListener(this))
    }


    companion object {
        /**
         * Servico usado para ser identificado na session (Login) usado para tornar as requisicoes a remotas com sucesso
         */
        private const val SERVICE_NAME = "token_subscribe"
        /**
         * Evaluates to "[token_subscribe]"; it is public even though SERVICE_NAME is private.
         */
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
    }

    // endregion
}
