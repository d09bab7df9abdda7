/*
 * Defines the contract that every request type implements. A request builds its HTTP client and
 * Retrofit instance, converts responses and errors, creates its call through doRequest and starts
 * it with enqueue. Callback listeners are kept in a mutable map keyed by tag.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.Adapter
import br.com.obnelia.appmail.requests.retrofit.callback.CallbackListener
import retrofit2.Call
import retrofit2.Converter
import okhttp3.Interceptor
import retrofit2.Response
import retrofit2.Retrofit
import okhttp3.OkHttpClient

interface UORequest<T> {
    val tag: Any
    val url: String
    val clientBuilder: OkHttpClient.Builder
    val converter: Converter.Factory
    val errorAdapter: Adapter<Response<T>, Error>
    val interceptors: List<Interceptor>
    val httpProviderBuilder: Retrofit.Builder
    val httpProvider: Retrofit
    val callbackListeners: MutableMap<Any, CallbackListener<T>>
    fun addCallbackListener(tag: Any, listener: CallbackListener<T>)
    fun removeCallbackListener(tag: Any)
    fun doRequest(): Call<T>
    fun enqueue()
}
