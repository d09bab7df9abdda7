/*
 * Contract a Retrofit call's outcome is routed to: cancellation, a failure as an Error, or a typed
 * response.
 */
package br.com.obnelia.appmail.requests.retrofit.callback

import br.com.obnelia.appmail.model.error.Error
import retrofit2.Response

/**
 * Listener for callback retorfit
 */
interface CallbackListener<From> {

    fun onCancel()

    fun onFailure(error: Error)

    fun onResponse(response: Response<From>)
}
