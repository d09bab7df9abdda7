/*
 * Open fallback that turns any Retrofit response into a generic Error built from its HTTP status
 * code and message and tagged "UNKNOWN_ERROR".
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.model.error.Error
import retrofit2.Response

open class DefaultErrorAdapter<T> : Adapter<Response<T>, Error> {

    override fun from(result: Response<T>): Error {
        return Error("ERROR ON REQUEST, STATUS CODE ${result.code()}, MESSAGE ${result.message()}", "UNKNOWN_ERROR")
    }

}
