/*
 * Fetches one page of a folder's mail list and hands the mapped previews to a view listener on the
 * main thread. The constructor attaches a SimpleJsonCallbackListener built from this request and
 * the shared companion adapter. doRequest builds the list call from the email, folder name, paging
 * uid and recents flag, and success or error then report back. The listener is read through a weak
 * reference, so a collected listener is skipped. Every callback carries isFirst, so the listener
 * can tell a first page from a later load.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.DefaultAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.listener.LoadCacheListener
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import retrofit2.Call
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import com.google.gson.JsonElement
import okhttp3.OkHttpClient

class UODraftListRequest(
    override val email: String, private val folder: Folder, private val fromUid: Int?,
    private val recents: Boolean?, viewListener: Listener
) : UORetrofitBaseRequest<JsonElement, MailData.DraftListResponse>(viewListener) {

    /**
     * Read with get() inside each callback; a null result means no notification is sent.
     */
    private val weakViewListener = WeakReference<Listener>(viewListener)

    private val mailService: MailService = httpProvider.create<MailService>(MailService::class.java)

    // First page: no paging cursor and no recents filter given
    private val isFirst: Boolean = fromUid == null && recents == null

    init {
        // Pairs this request with the companion adapter, which is built for the DraftListResponse
        // type that success receives.
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): Call<JsonElement> {
        // fromUid and recents are passed through unchanged, so nulls reach the request body as
        // nulls; with both null this is the first-page case.
        return mailService.list(MailData.ListRequest(email, folder.folderName, fromUid, recents))
    }

    override val clientBuilder: OkHttpClient.Builder
        get() {
        // Sets 10 seconds on the inherited builder for reading, writing and the whole call, so a
        // list load still running after 10 seconds in total is ended.
        return super.clientBuilder.readTimeout(10L, TimeUnit.SECONDS).callTimeout(10L, TimeUnit.SECONDS)
            .writeTimeout(10L, TimeUnit.SECONDS)
    }

    override fun success(result: MailData.DraftListResponse) {
        // Mapping and array conversion run on the calling thread; only the listener call is moved
        // to the main thread.
        val mails = MailData.Mapper.fromDraftMailsPreview(result.mails).toTypedArray()
        executeOnMainThread {
            val listener = weakViewListener.get()
            listener?.onMailListSuccess(
                mails, result.hasNext, result.hasNew, result.recents, isFirst
            )
        }
    }

    override fun error(error: Error) {
        // The base handling runs first, before the listener is told on the main thread.
        super.error(error)
        executeOnMainThread {
            val listener = weakViewListener.get()
            if (listener != null) {
                listener.onMailListError(error, isFirst)
            }
        }
    }

    interface Listener : LoadCacheListener {
        fun onMailListSuccess(
            mails: Array<MailPreview>, hasNext: Boolean, hasNew: Boolean, recents: Boolean,
            isFirst: Boolean
        )

        fun onMailListError(e: Error, isFirst: Boolean)
    }

    companion object {
        /**
         * One adapter instance is shared by every draft list request.
         */
        val adapter: DefaultAdapter<MailData.DraftListResponse> =
            DefaultAdapter<MailData.DraftListResponse>(MailData.DraftListResponse::class.java)
        const val SERVICE_NAME: String = "mail_list"
        /**
         * Yields "[mail_list]".
         */
        const val SERVICE_PATTERN: String =
            "[" + SERVICE_NAME + "]"
    }
}
