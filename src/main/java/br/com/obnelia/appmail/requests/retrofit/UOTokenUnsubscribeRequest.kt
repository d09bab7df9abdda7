package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.PushTokenData
import br.com.obnelia.appmail.requests.retrofit.service.PushTokenService
import java.lang.ref.WeakReference
import com.google.gson.JsonElement
import retrofit2.Call

/**
 * Serviço usado para cancelar o token ao servidor, assim você não receberá mais informações de um email
 * usuário.
 */
class UOTokenUnsubscribeRequest(listener: Listener? = null, private val internalEmail: String, private val pushToken: String) :
        UORetrofitBaseRequest<JsonElement, Unit>(defaultTag = listener ?: "contact_delete", needSession = false) {

    // region Listener

    /**
     * Interface de comunicação com a ViewController
     */
    private val weakViewListener = WeakReference(listener)

    /**
     * Interface de retorno do cancelamento do token.
     */
    interface Listener {
        /**
         * Quando o token foi cancelado com sucesso
         * @param email Email da requisição
         */
        fun onTokenUnsubscribeSuccess(email: String)

        /**
         * Erros de cancelamento do token
         * @param error Objeto de erro
         * @see Error
         */
        fun onTokenUnsubscribeError(error: Error)
    }

    /**
     * Propaga o erro para o listener na UI Thread.
     */
    override fun error(error: Error) {
        // Analytics is recorded first through super, then the listener is called on the main
        // thread.
        super.error(error)

        executeOnMainThread {
            // If the reference has been cleared, the error is dropped without notice.
            weakViewListener.get()?.let {
                // Propagate error
                it.onTokenUnsubscribeError(error)
            }
        }
    }

    /**
     * Propaga o sucesso para o listener na UI Thread.
     */

    override fun success(result: Unit) {
        executeOnMainThread {
            // Reports internalEmail, the address that was unsubscribed, not the base email.
            weakViewListener.get()?.let {
                // Propagate success
                it.onTokenUnsubscribeSuccess(internalEmail)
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
        // The body carries internalEmail. email is not overridden here, so interceptors and
        // analytics use AccountManager.currentEmail as read at construction.
        return pushTokenService.unsubscribe(PushTokenData.UnsubscribeRequest(internalEmail, pushToken))
    }

    // endregion

    // region Services

    /**
     * Serviço para as requisições de cancelamento do token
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
        private const val SERVICE_NAME = "token_unsubscribe"
        /**
         * Evaluates to "[token_unsubscribe]".
         */
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
    }

    // endregion
}
