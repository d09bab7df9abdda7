/*
 * Runs one page of a filtered search within a folder and returns the matching previews with a
 * total count. MailData.Mapper.toSearchRequest builds the body from folder, filter, page, pageSize
 * and actualSize. A new MailSearchAdapter parses each response, and the result goes to the weakly
 * held listener. asObservable wraps a single request in an RxJava Observable that emits one
 * SearchResponseRx or an error.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.SearchFilter
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.MailSearchAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import retrofit2.Call
import io.reactivex.rxjava3.core.Observable
import com.google.gson.JsonElement
import okhttp3.OkHttpClient
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class UOMailSearchRequest(
    private val folder: Folder,
    private val filter: SearchFilter,
    private val page: Int,
    private val pageSize: Int,
    private val actualSize: Int,
    viewListener: Listener
) : UORetrofitBaseRequest<JsonElement, MailData.SearchResponse>(viewListener) {

    private val weakViewListener = WeakReference(viewListener)

    private val mailService = httpProvider.create(MailService::class.java)

    init {
        // A fresh adapter per request, unlike the shared companion adapters of the list and detail
        // requests.
        addCallbackListener(SimpleJsonCallbackListener(this, MailSearchAdapter()))
    }

    override fun doRequest(): Call<JsonElement> {
        return mailService.search(
                request = MailData.Mapper.toSearchRequest(folder, filter, page, pageSize, actualSize))
    }

    /**
     * Twenty-second read, connect and write timeouts, double those of the list request.
     */
    override val clientBuilder: OkHttpClient.Builder
        get() =
            super.clientBuilder.readTimeout(20, TimeUnit.SECONDS)
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)

    override fun error(error: Error) {
        super.error(error)

        executeOnMainThread {
            weakViewListener.get()?.onMailSearchError(error)
        }
    }

    override fun success(result: MailData.SearchResponse) {
        // fullSize is passed through from the response untouched, beside the mapped previews of
        // this page.
        val mails = MailData.Mapper.fromMailsPreview(result.mailsPreview).toTypedArray()

        executeOnMainThread {
            weakViewListener.get()?.onMailSearchSuccess(mails, result.fullSize)
        }
    }

    interface Listener {
        fun onMailSearchError(error: Error)
        fun onMailSearchSuccess(mails: Array<MailPreview>, fullSize: Int)
    }

    companion object {
        const val SERVICE_NAME = "mail_search"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"

        /**
         * Observable.create runs this block for each subscriber, so every subscription builds and
         * enqueues its own request; subscribing twice sends two searches.
         */
        fun asObservable(folder: Folder, filter: SearchFilter, page: Int, pageSize: Int, actualSize: Int)
                : Observable<SearchResponseRx> =
                Observable.create { emitter ->
                    UOMailSearchRequest(folder, filter, page, pageSize, actualSize,
                            object : Listener {
                                override fun onMailSearchError(error: Error) {
                                    // The Error becomes a plain Exception that carries only its
                                    // message.
                                    emitter.onError(Exception(error.message))
                                    emitter.onComplete()
                                }

                                override fun onMailSearchSuccess(mails: Array<MailPreview>, fullSize: Int) {
                                    // Each successful subscription emits exactly one item and then
                                    // completes.
                                    emitter.onNext(SearchResponseRx(mails, fullSize))
                                    emitter.onComplete()
                                }
                            }).enqueue()
                }
    }
}
