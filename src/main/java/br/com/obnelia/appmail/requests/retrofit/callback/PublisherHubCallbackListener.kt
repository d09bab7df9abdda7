package br.com.obnelia.appmail.requests.retrofit.callback

import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.data.publisher.HubDetail
import el.ReadModeCallback
import pf.ActionResult
import pf.JsonMapper
import java.lang.ref.WeakReference

class PublisherHubCallbackListener( listener: Listener<HubDetail>?) : CallbackListener<ActionResult> {

    /**
     * A null or collected listener makes every callback a no-op.
     */
    private val weakListener = WeakReference(listener)

    override fun onCancel() {
        weakListener.get()?.cancel()
    }

    override fun onFailure(error: Error) {
        weakListener.get()?.error(error)
    }

    override fun onResponse(response: ReadModeCallback<ActionResult>) {
        try {
             // The body is parsed from its toString() text, with no schema check.
             val t = JsonMapper().fromJson(response.body().toString(),HubDetail::class.java)
            weakListener.get()?.success(t!!)
        } catch (t : Throwable){
            onFailure(Error("Error to parse publisher hub data","UNKNOWN_ERROR"))
        }
    }
}
