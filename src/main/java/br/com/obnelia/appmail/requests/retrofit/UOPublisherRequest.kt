package br.com.obnelia.appmail.requests.retrofit

import android.content.Context
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.callback.PublisherHubCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.publisher.HubDetail
import br.com.obnelia.appmail.requests.retrofit.helper.UOEnvironmentHelper
import br.com.obnelia.appmail.requests.retrofit.service.PublisherApiService
import el.b_2
import pf.j_2
import ui.c_2
import ui.x_2
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class UOPublisherRequest(context: Context)
    : UORetrofitBaseRequest<j_2, HubDetail>(SERVICE_NAME, false) {
    /**
     * Held weakly so the request does not keep the context alive. If it has been collected, the
     * client is built without a disk cache.
     */
    private val weakContext = WeakReference(context)
    /**
     * Starts empty, so results that arrive before setListener is called are dropped.
     */
    private var weakListener = WeakReference<Listener>(null)
    private val service = httpProvider.b(PublisherApiService::class.java)

    init {
        this.addCallbackListener(PublisherHubCallbackListener(this))
    }

    interface Listener {
        fun onSuccess(detail: HubDetail)
        fun onError()
    }

    companion object {
        const val SERVICE_NAME = "wm-facelift-v3-menu.json"
        /**
         * 5 * 1024 * 1024 = 5,242,880 bytes.
         */
        private const val DEFAULT_CACHE_SIZE = 5 * 1024 * 1024L
    }

    fun setListener(listener: Listener) {
        weakListener = WeakReference(listener)
    }

    override fun doRequest(): b_2<j_2> {
        return service.getHubDetail()
    }

    override val url: String
        get() {
            return UOEnvironmentHelper.publisherBaseUrl
        }

    override val clientBuilder: x_2.a_2
        get() {
            val builder = x_2().B()
            builder.e(60L, TimeUnit.SECONDS)
                .L(60L, TimeUnit.SECONDS)
                .O(60L, TimeUnit.SECONDS)

            // Skipped when the context is gone. The request then still runs, just uncached.
            weakContext.get()?.apply {
                builder.c(c_2(cacheDir, DEFAULT_CACHE_SIZE))
            }

            for (interceptor in interceptors) {
                builder.a(interceptor)
            }

            return builder
        }

    override fun success(result: HubDetail) {
        executeOnMainThread {
            weakListener.get()?.onSuccess(result)
        }
    }

    /**
     * Both steps run on the main thread, and the listener hears of the error before the base
     * handling runs.
     */
    override fun error(error: Error) {
        executeOnMainThread {
            weakListener.get()?.onError()
            super.error(error)
        }
    }
}
