/*
 * Parses a JSON response into HubDetail with Gson and passes it to a weakly held listener; cancel
 * and failure go straight through.
 */
package br.com.obnelia.appmail.requests.retrofit.callback

import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.data.publisher.HubDetail
import retrofit2.Response
import com.google.gson.JsonElement
import com.google.gson.Gson
import java.lang.ref.WeakReference

class PublisherHubCallbackListener( listener: Listener<HubDetail>?) : CallbackListener<JsonElement> {

    private val weakListener = WeakReference(listener)

    override fun onCancel() {
        weakListener.get()?.cancel()
    }

    override fun onFailure(error: Error) {
        weakListener.get()?.error(error)
    }

    override fun onResponse(response: Response<JsonElement>) {
        try {
             // A null body becomes the text null, so Gson yields null and the !! below throws. Any
             // throwable here, including one raised inside success, is reported as the same parse
             // failure.
             val hubDetail = Gson().fromJson(response.body().toString(),HubDetail::class.java)
            weakListener.get()?.success(hubDetail!!)
        } catch (t : Throwable){
            onFailure(Error("Error to parse publisher hub data","UNKNOWN_ERROR"))
        }
    }
}
