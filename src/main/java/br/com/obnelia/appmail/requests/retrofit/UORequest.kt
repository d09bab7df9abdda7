package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.Adapter
import br.com.obnelia.appmail.requests.retrofit.callback.CallbackListener
import el.b_2
import el.f_2
import el.t_2
import el.u_2
import ui.x_2

interface UORequest<T> {
    val tag: Any
    val url: String
    val clientBuilder: x_2.a_2
    val converter: f_2.a_2
    val errorAdapter: Adapter<t_2<T>, Error>
    val interceptors: List<ui.u_2>
    val httpProviderBuilder: u_2.b_2
    val httpProvider: u_2
    /**
     * Keyed by tag, so each tag maps to at most one listener.
     */
    val callbackListeners: MutableMap<Any, CallbackListener<T>>
    fun addCallbackListener(tag: Any, listener: CallbackListener<T>)
    fun removeCallbackListener(tag: Any)
    /**
     * Builds the call; enqueue is what actually dispatches it.
     */
    fun doRequest(): b_2<T>
    fun enqueue()
}
