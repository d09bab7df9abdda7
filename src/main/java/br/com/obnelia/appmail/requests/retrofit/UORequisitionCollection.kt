/*
 * Keeps a process-wide registry of in-flight Retrofit calls and acts as the single Callback for
 * all of them. add records a call with its tag and real callback, then enqueues the call with this
 * object. When a response or failure arrives, the entry is found by its Call, its stored callback
 * is invoked and the entry is removed. cancel(tag) cancels and drops every call registered under
 * that tag, and each list access is guarded by the list's own lock.
 */
package br.com.obnelia.appmail.requests.retrofit

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.logging.AppLogger
import java.lang.ref.WeakReference

class UORequisitionCollection private constructor() : Callback<Any> {
    companion object {
        val instance by lazy { UORequisitionCollection() }
    }

    class Request(_tag: Any, val call: Call<Any>, val callback: Callback<Any>) {
        /**
         * Weak so that a registered request does not keep its tag alive. Once the tag is
         * collected, cancel(tag) can no longer match the entry.
         */
        val tag = WeakReference(_tag)
    }

    private val collection = ArrayList<Request>()

    private fun findRequest(call: Call<*>): Request? {
        synchronized(collection) {
            for (o in collection) {
                if (o.call == call) return o
            }
        }

        return null
    }

    private fun finishCall(request: Request?) {
        request?.apply { synchronized(collection) { collection.remove(this) } }
    }

    fun add(request: Request) {
        // Registered before enqueue so that findRequest can already locate the entry when a fast
        // response arrives.
        synchronized(collection) { collection.add(request) }
        request.call.enqueue(this)
    }

    private fun cancel(list: List<Request>) {
        for (request in list) {
            request.call.cancel()
        }
        synchronized(collection) { collection.removeAll(list) }
    }

    fun cancel(tag: Any) {
        val list = ArrayList<Request>()
        synchronized(collection) {
            for (request in collection) {
                // Compares with equals on the live tag. A collected tag yields null and never
                // matches.
                if (request.tag.get() == tag) list.add(request)
            }
        }
        cancel(list)
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        AppLogger.debug(
            "UORequisitionCollection::onFailure",
            "receive response on error"
        )

        val request = findRequest(call)
        // If the entry was already cancelled and removed, request is null, so neither the stored
        // callback nor the removal runs.
        request?.callback?.onFailure(call, t)
        finishCall(request)
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        AppLogger.debug(
            "UORequisitionCollection::onResponse",
            "receive response on success"
        )

        val request = findRequest(call)
        request?.callback?.onResponse(call, response)
        finishCall(request)
    }

    fun add(tag: Any, call: Call<Any>, callback: Callback<Any>) {
        add(Request(tag, call, callback))
    }
}
