/*
 * Fetches the publisher hub JSON and passes the resulting HubDetail, or a bare error signal, to a
 * weakly held Listener on the main thread. Construction creates the service from httpProvider and
 * registers a PublisherHubCallbackListener bound to this request. The caller must set a listener
 * before the response arrives, or the result is dropped. The HTTP client uses 60-second timeouts
 * and the request's interceptors, and adds a disk cache while the Context can still be reached.
 */
package br.com.obnelia.appmail.requests.retrofit

import android.content.Context
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.callback.PublisherHubCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.publisher.HubDetail
import br.com.obnelia.appmail.requests.retrofit.helper.UOEnvironmentHelper
import br.com.obnelia.appmail.requests.retrofit.service.PublisherApiService
import retrofit2.Call
import com.google.gson.JsonElement
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class UOPublisherRequest(context: Context)
    : UORetrofitBaseRequest<JsonElement, HubDetail>(SERVICE_NAME, false) {
    /**
     * Held weakly so that a pending request does not keep the Context alive. Once the Context is
     * collected, the client is built without a cache.
     */
    private val weakContext = WeakReference(context)
    /**
     * Starts empty, so results that arrive before setListener is called are silently discarded.
     */
    private var weakListener = WeakReference<Listener>(null)
    private val service = httpProvider.create(PublisherApiService::class.java)

    init {
        this.addCallbackListener(PublisherHubCallbackListener(this))
    }

    interface Listener {
        fun onSuccess(detail: HubDetail)
        fun onError()
    }

    companion object {
        const val SERVICE_NAME = "wm-facelift-v3-menu.json"
        private const val DEFAULT_CACHE_SIZE = 5 * 1024 * 1024L
    }

    fun setListener(listener: Listener) {
        weakListener = WeakReference(listener)
    }

    override fun doRequest(): Call<JsonElement> {
        return service.getHubDetail()
    }

    override val url: String
        get() {
            return UOEnvironmentHelper.getPublisherBaseUrl()
        }

    override val clientBuilder: OkHttpClient.Builder
        get() {
            // Starts from a fresh OkHttpClient rather than super.clientBuilder, so only the
            // settings below apply.
            val builder = OkHttpClient().newBuilder()
            builder.connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)

            weakContext.get()?.apply {
                // 5 * 1024 * 1024 gives a 5,242,880-byte cache in the app's cache directory.
                builder.cache(Cache(cacheDir, DEFAULT_CACHE_SIZE))
            }

            for (interceptor in interceptors) {
                builder.addInterceptor(interceptor)
            }

            return builder
        }

    override fun success(result: HubDetail) {
        executeOnMainThread {
            weakListener.get()?.onSuccess(result)
        }
    }

    override fun error(error: Error) {
        executeOnMainThread {
            weakListener.get()?.onError()
            // The listener is notified first and base error handling runs afterwards, both inside
            // the same main-thread block.
            super.error(error)
        }
    }
}
