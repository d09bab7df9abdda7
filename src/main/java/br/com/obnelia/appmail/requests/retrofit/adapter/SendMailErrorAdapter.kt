/*
 * Turns a failed send-mail response into an Error: it keeps what the base adapter builds, then
 * replaces its code and type.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOMailSendRequest
import java.net.HttpURLConnection
import retrofit2.Response

class SendMailErrorAdapter<T> : DefaultErrorAdapter<T>() {

    override fun from(result: Response<T>): Error {
        val e = super.from(result)
        // Only status 413 gets its own code; every other status becomes UNKNOWN_ERROR.
        e.code = when (result.code()) {
            HttpURLConnection.HTTP_ENTITY_TOO_LARGE -> "HTTP_413"
            else -> "UNKNOWN_ERROR"
        }
        e.type = UOMailSendRequest.Errors.type
        return e
    }

}
