/*
 * Loads one page of message previews for a folder and keeps a disk copy of the first page. A
 * request with neither fromUid nor recents counts as the first page. Only that request builds
 * cacheKey, writes successful results to AppMail.cacheDisk, and, on offline or unknown errors,
 * tries that cache before reporting failure. The network path and the cache path both end in
 * success, which maps the previews and gives the weakly held listener the paging flags and
 * isFirst.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.MailListAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.listener.LoadCacheListener
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import retrofit2.Call
import cache.CacheKey
import com.google.gson.JsonElement
import okhttp3.OkHttpClient
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class UOMailListRequest(
    override val email: String,
    private val folder: Folder,
    private val fromUid: Int?,
    private val recents: Boolean?,
    viewListener: Listener
) : UORetrofitBaseRequest<JsonElement, MailData.ListResponse>(viewListener) {

    private val weakViewListener = WeakReference(viewListener)

    private val mailService = httpProvider.create(MailService::class.java)

    /**
     * True only when both fromUid and recents are null; fromUid = 40 with recents null gives
     * false.
     */
    private val isFirst: Boolean = fromUid == null && recents == null

    /**
     * Non-null only for the first page, so cache reads and writes are limited to it.
     */
    private val cacheKey: String? = if (isFirst) {
        CacheKey.MAIL_LIST.buildKey(email, folder.folderName)
    } else {
        null
    }

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): Call<JsonElement> {
        return mailService.list(MailData.ListRequest(
                login = email,
                folder = folder.folderName,
                mailFrom = fromUid,
                recents = recents))
    }

    /**
     * Ten-second read, connect and write timeouts are set on the base builder each time this
     * property is read.
     */
    override val clientBuilder: OkHttpClient.Builder
        get() =
            super.clientBuilder.readTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)

    override fun error(error: Error) {
        // Base error handling runs even when the cache later serves the data.
        super.error(error)

        // Offline or unknown failures on the first page fall back to the cached list
        if (cacheKey != null && (error.isWithoutConnectionError || error.isUnknownError)) {
            val response: MailData.ListResponse? = AppMail.cacheDisk.get(
                    cacheKey, MailData.ListResponse::class.java)

            // On a cache hit the listener hears onLoadFromCache directly, not inside
            // executeOnMainThread. success then replays the cached response, which also writes it
            // back with putAsync, and return skips the error callback.
            if (response != null){
                weakViewListener.get()?.onLoadFromCache()
                success(response)
                return
            }
        }

        // Reached when there is no cache key, the error is of another kind, or the cache holds
        // nothing for the key.
        executeOnMainThread {
            weakViewListener.get()?.onMailListError(error, isFirst)
        }
    }

    override fun success(result: MailData.ListResponse) {

        val mails = MailData.Mapper.fromMailsPreview(result.mailsPreview).toTypedArray()

        // Stores the raw ListResponse, not the mapped previews, so the fallback in error can read
        // it back with the same class.
        cacheKey?.let {
            AppMail.cacheDisk.putAsync(it, result)
        }

        executeOnMainThread {
            weakViewListener.get()?.onMailListSuccess(
                    mails, result.hasNext, result.hasNew, result.recents, isFirst)
        }
    }

    enum class Errors {
        FOLDER_DOES_NOT_EXIST;

        companion object {
            val type = "list"
        }
    }

    interface Listener : LoadCacheListener {
        fun onMailListError(error: Error, isFirst: Boolean)
        fun onMailListSuccess(mails: Array<MailPreview>, hasNext: Boolean, hasNew: Boolean,
                recents: Boolean, isFirst: Boolean)
    }

    companion object {
        /**
         * One adapter shared by all list requests.
         */
        val adapter = MailListAdapter()

        const val SERVICE_NAME = "mail_list"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
    }
}
