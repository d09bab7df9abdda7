package br.com.obnelia.appmail.requests.retrofit

import analytics2.AnalyticsTracker
import analytics2.InvalidSessionEvent
import analytics2.NewTokenEvent
import analytics2.RequestErrorEvent
import analytics2.RequestEvent
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.Adapter
import br.com.obnelia.appmail.requests.retrofit.adapter.DefaultErrorAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.CallbackListener
import br.com.obnelia.appmail.requests.retrofit.callback.Listener
import br.com.obnelia.appmail.requests.retrofit.helper.NetworkHelper
import br.com.obnelia.appmail.requests.retrofit.helper.UOEnvironmentHelper
import br.com.obnelia.appmail.requests.retrofit.helper.UOInterceptorFactory
import br.com.obnelia.appmail.requests.retrofit.helper.UOThreadHelper
import debug.DebugClientSetup
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import app.logging.AppLogger
import app.login.AccountManager
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Classe base que expoe todos os campos e funções relativos aos requests utilizando a biblioteca Retrofit
 */
abstract class UORetrofitBaseRequest<T, G>(private val defaultTag: Any,
                                           private val needSession: Boolean = true,
                                           private val defaultErrorAdapter: Adapter<Response<T>, Error> = DefaultErrorAdapter()) : UORequest<T>, Callback<T>, Listener<G> {

    // region Listener

    /**
     * Lista de registro de callback dos eventos para [Call]
     */
    private val listeners: MutableMap<Any, CallbackListener<T>> = mutableMapOf()

    /**
     * Informacao da conta de email da requisicao
     */
    protected open val email: String = AccountManager.currentEmail

    /**
     * Tag de identificacao da requisicao
     */
    override val tag: Any
        get() = defaultTag

    /**
     * Funcao chamada no evento de cancelamento da requisicao
     */
    private fun onCancel() {
        // Every registered listener is told about the cancellation, whatever key it was registered
        // under.
        listeners.forEach {
            it.value.onCancel()
        }
    }

    /**
     * Cadastro de interface de callback dos eventos
     * @param key Identificador utilizado para buscar em uma lista de recebedores do retorno.
     * @param callback Implementacao de [CallbackListener] para receber os resultados
     * @see removeCallbackListener
     */
    override fun addCallbackListener(key: Any, callback: CallbackListener<T>) {
        // Keys are unique: registering again with an existing key replaces the earlier callback.
        listeners[key] = callback
    }

    /**
     * Cancela a requisicao
     */
    override fun cancel() {
        // A requisicao eh cancelada pela tag na colecao de requisicoes, independendo se a chamada foi feita
        UORequisitionCollection.instance.cancel(tag)
    }

    /**
     * Start the execution of the request asynchronously.
     *
     * [Call] instances may be executed (synchronous) or enqueued (asynchronous)
     * once.
     */
    override fun enqueue() {
        // Counted before the call is built, so a request that fails inside doRequest is still
        // tracked as a RequestEvent.
        AnalyticsTracker.instance.trackEvent(RequestEvent(this.javaClass.simpleName, email))

        // Failures while building or registering the call go to the listeners through onFailure
        // instead of propagating to the caller of enqueue.
        try {
            val client = doRequest()

            // Adicionando na fila de requests
            UORequisitionCollection.instance.add(tag, client as Call<Any>, this as Callback<Any>)
        } catch (memoryError: OutOfMemoryError) {
            // OutOfMemoryError is caught before the general Throwable branch so it gets its own
            // message and log tag; in both branches listeners are notified before the log is
            // written.
            onFailure(Error("Out of memory in enqueue Request"))
            AppLogger.error("OUT_OF_MEMORY", "Out of memory", memoryError)
        } catch (ex: Throwable) {
            onFailure(Error("Unknown error in call request"))
            AppLogger.error("GENERAL_ERROR", "Unknown error", ex)
        }
    }

    /**
     * Callback para eventos de error
     * @param error
     */
    override fun error(error: Error) {
        // Only records analytics. Subclasses that override this call super first so the event is
        // still tracked.
        AnalyticsTracker.instance.trackEvent(RequestErrorEvent(this.javaClass.simpleName, error.code))
    }

    /**
     * Executa uma acao (runnable) na UI Thread
     * @param send Execucao
     */
    protected fun executeOnMainThread(send: () ->  Unit) {
        UOThreadHelper.runOnMainThread(send)
    }

    /**
     * Captura a lista de recebedores dos eventos de callback
     */
    override val callbackListeners: MutableMap<Any, CallbackListener<T>>
        get() = listeners

    // endregion

    // region HTTP

    /**
     * Client OkHttp montado a partir do [clientBuilder]
     */
    private val okHttpClient: OkHttpClient
        get() = clientBuilder.build()

    /**
     * Retorna o builder configurado do client OkHttp dos parametros do Retrofit
     * @see okHttpClient
     */
    override val clientBuilder: OkHttpClient.Builder
        get() {
            // A new builder is made on every read, so each client gets its own settings. The
            // connection pool comes from the companion object and is shared by all requests.
            val builder = OkHttpClient.Builder()

            // Configurar os interceptores de debug apenas para environment de BETA
            if (!IS_PRODUCTION) {
                // IS_PRODUCTION is read once when the class loads, so the debug setup applies only
                // to non-production builds.
                DebugClientSetup.configure(builder)
            }

            // Receives the 5-second defaults. Subclasses that need longer limits override
            // clientBuilder and call super first, as UOSaveDraftRequest does.
            builder.connectTimeout(DEFAULT_CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .connectionPool(connectionPool)

            // Adicionar os interceptores atribuidos na implementacao da classe
            interceptors.forEach {
                // Interceptors are added in list order: the default header and URL parser
                // interceptors first, then any from the class.
                builder.addInterceptor(it)
            }

            return builder
        }

    /**
     * Retorna o conversor que sera utilizado para transformar o JSON em POJOs
     */
    override val converter: Converter.Factory
        get() = defaultConverter


    /**
     * Retorna o [Adapter] responsavel pela transformacao da resposta de erro em [Error]
     */
    override val errorAdapter: Adapter<Response<T>, Error>
        get() = defaultErrorAdapter

    /**
     * Provider do retrofit configurado com os builders da implementacao
     */
    final override val httpProvider: Retrofit
        get() = httpProviderBuilder.build()

    /**
     * Retorna o builder responsavel por montar o provider do servico
     */
    override val httpProviderBuilder: Retrofit.Builder
        get() = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(converter)
                .client(okHttpClient)
                .callbackExecutor(threadExecutor)


    /**
     * Pega a lista dos interceptadores utilizado no builder dos servicos
     */
    override val interceptors: List<Interceptor>
        get() {

            // needSession and email are passed here. A request built with needSession = false,
            // such as token unsubscribe, gets the same two interceptor types.
            val interceptorsDefault = UOInterceptorFactory(URL_PATTERN, needSession, email).interceptors(
                    // Headers de token e utilitarios
                    UOInterceptorFactory.TYPE.HEADERS,
                    // Interceptador que faz a leitura de duas strings dentro da anotacao de URL
                    UOInterceptorFactory.TYPE.URL_PARSER)
            val interceptorsOfClass: List<Interceptor> = listOf()

            return interceptorsDefault + interceptorsOfClass
        }

    /**
     * URL base do servico configurado.
     */
    override val url: String by lazy {
        // Resolved once per instance, on the first read by httpProviderBuilder.
        UOEnvironmentHelper.getBaseUrl()
    }

    // endregion

    // region Importants Callbacks

    /**
     * Callback para eventos de token inválido
     */
    override fun invalidSession() {
        // Analytics is skipped for a blank email, but the warning and unauthorizedAction still run
        // in every case.
        if (!email.isNullOrBlank()) {
            AnalyticsTracker.instance.trackEvent(InvalidSessionEvent(this.javaClass.simpleName, email))
        }

        AppLogger.warning("INVALID_SESSION", "invalid session for account email $email")
        AppMail.clearSession()
    }

    /**
     * Callback para eventos de novo token
     */
    override fun newToken(code: String) {
        // An empty token or a blank email leaves the stored token unchanged and logs nothing.
        if (code.isNotEmpty() && !email.isNullOrBlank()) {
            AccountManager.setToken(email, code)

            AnalyticsTracker.instance.trackEvent(NewTokenEvent(this.javaClass.simpleName, email))
            AppLogger.warning("NEW_TOKEN", "found new token for account email $email")
        }
    }

    /**
     * Callback do evento [Callback.onFailure] exposto pela lib Retrofit
     * @param call Instancia do [Call] desenvolvida para este evento
     * @param t Informacoes de erro
     */
    override fun onFailure(call: Call<T>, t: Throwable) {

        // A Throwable without a message gives an empty string, used in both the log and the Error.
        val message = t.message ?: ""
        AppLogger.error("SimpleCallbackListener::onFailure[Throwable]", message, t)

        // Requisicao cancelada
        if (call.isCanceled) {
            onCancel()
            return
        }

        // Verificando se eh erro de conexao
        val errorCode = when (t) {
            is IOException -> {
                // An IOException counts as WITHOUT_CONNECTION only when the device has no working
                // internet. With connectivity, and for any other Throwable, the code is
                // UNKNOWN_ERROR.
                if (!NetworkHelper.isConnectedAndAccessInternet()) {
                    // Erro de conexao
                    "WITHOUT_CONNECTION"
                } else {
                    // Erros de parse etc.
                    "UNKNOWN_ERROR"
                }
            }
            else -> {
                "UNKNOWN_ERROR"
            }
        }

        // Goes to the private onFailure(Error), which reaches every registered listener.
        onFailure(Error(message, errorCode))
    }

    /**
     * Callback do evento [Callback.onResponse] exposto pela lib Retrofit
     * @param call Instancia do [Call] desenvolvida para este evento
     * @param response Pacote com dados para leitura
     *
     * Ao encontrar uma resposta de sucesso, trata sua saida para todos os [CallbackListener] registrados
     * em uma lista.
     *
     */
    override fun onResponse(call: Call<T>, response: Response<T>) {

        // A successful response is handed to each registered listener in turn.
        // Se houver sucesso, utiliza o sucesso salvo
        if (response.isSuccessful) {
            callbackListeners.entries.forEach {
                // Sucesso
                it.value.onResponse(response)
            }
        } else {
            // Tratando respostas de erro ou cancelamento da requisicao
            if (call.isCanceled) {
                // Cancelada
                onCancel()
            } else {
                // Erro mapeado
                onFailure(errorAdapter.from(response))
            }
        }
    }

    /**
     * Remove o listener da lista de callbacks registrados com a [key]
     * @param key Identificador para buscar em uma lista de recebedores do retorno.
     * @see addCallbackListener
     */
    override fun removeCallbackListener(key: Any) {
        // Removing a key that was never registered does nothing.
        listeners.remove(key)
    }

    // endregion

    /**
     * Cadastro de interface de callback dos eventos com uma tag default
     * @param callback Implementacao de [CallbackListener] para receber os resultados
     * @see removeCallbackListener
     */
    fun addCallbackListener(callback: CallbackListener<T>) {
        // Uses tag as the key, so a second registration without a key replaces the first one.
        addCallbackListener(tag, callback)
    }

    /**
     * Registra a falha e a repassa para todos os listeners registrados
     */
    private fun onFailure(e: Error) {
        // Logged as a warning before the listeners run.
        AppLogger.warn("SimpleCallbackListener::onFailure[" + e.code + "]", e.message)

        // Executando os callbacks registrados. Todos.
        listeners.forEach { it.value.onFailure(e) }
    }

    /**
     * Shared by every request subclass. The single-thread executor delivers all Retrofit callbacks
     * one at a time on the same thread. The pool keeps up to 20 idle connections for 1 minute.
     */
    companion object {

        // Timeouts para conexao
        private const val DEFAULT_CONNECTION_TIMEOUT: Long = 5 // 5s
        private const val DEFAULT_READ_TIMEOUT: Long = 5 // 5s
        private const val DEFAULT_WRITE_TIMEOUT: Long = 5 // 5s

        // Configurado singleThread, portanto somente uma thread disponivel para se manter as requisicoes.
        private val threadExecutor = Executors.newSingleThreadScheduledExecutor()

        // Conversor usado para converter o JSON em pojo
        private val defaultConverter = GsonConverterFactory.create()

        // Padrao para reconhecer a URL
        private val URL_PATTERN = ParserUriUtil.URL_PATTERN

        // Flag necessaria para configurar o environment de BETA ou PROD
        private val IS_PRODUCTION = UOEnvironmentHelper.isProduction

        /**
         * Pool de conexoes compartilhada entre as requisicoes, mantendo ate 20 conexoes ociosas por 1 minuto
         */
        private val connectionPool = ConnectionPool(20, 1, TimeUnit.MINUTES)
    }
}
