package br.com.obnelia.appmail.requests.retrofit

import el.b_2
import el.d_2
import el.t_2
import app.logging.a_2
import java.lang.ref.WeakReference

/**
 * One shared instance is the callback for every tracked call and forwards each result to that
 * request's own callback.
 */
class UORequisitionCollection private constructor() : d_2<Any> {
    companion object {
        val instance by lazy { UORequisitionCollection() }
    }

    class Request(_tag: Any, val call: b_2<Any>, val callback: d_2<Any>) {
        /**
         * Tag held weakly. Once it is collected, cancel(tag) can no longer match this entry, which
         * then leaves only when its call completes.
         */
        val tag = WeakReference(_tag)
    }

    private val collection = ArrayList<Request>()

    private fun findRequest(call: b_2<*>): Request? {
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
        // Registered before enqueuing so a quick response can already find its entry.
        synchronized(collection) { collection.add(request) }
        request.call.c1(this)
    }

    private fun cancel(list: List<Request>) {
        for (request in list) {
            request.call.cancel()
        }
        // removeAll ignores entries that a completion callback already removed.
        synchronized(collection) { collection.removeAll(list) }
    }

    fun cancel(tag: Any) {
        val list = ArrayList<Request>()
        synchronized(collection) {
            for (request in collection) {
                if (request.tag.get() == tag) list.add(request)
            }
        }
        cancel(list)
    }

    override fun onFailure(call: b_2<Any>, t: Throwable) {
        a_2.a_5.b(
            "UORequisitionCollection::onFailure",
            "receive response on error"
        )

        val request = findRequest(call)
        // Calls without an entry, for example after cancel(tag), are not forwarded.
        request?.callback?.onFailure(call, t)
        finishCall(request)
    }

    override fun onResponse(call: b_2<Any>, response: t_2<Any>) {
        a_2.a_5.b(
            "UORequisitionCollection::onResponse",
            "receive response on success"
        )

        val request = findRequest(call)
        request?.callback?.onResponse(call, response)
        finishCall(request)
    }

    fun add(tag: Any, call: b_2<Any>, callback: d_2<Any>) {
        add(Request(tag, call, callback))
    }
}
