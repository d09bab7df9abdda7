package br.com.obnelia.appmail.requests.retrofit.callback

import br.com.obnelia.appmail.model.error.Error
import java.text.ParseException

/**
 * Listener for result operation.
 * T - Type of object result.
 */
interface Listener<T> {

    /**
     * Does nothing by default, so only listeners that care about cancellation override it.
     */
    fun cancel() = Unit

    fun error(error: Error)

    fun invalidSession()

    fun newToken(token : String)

    /**
     * SimpleJsonCallbackListener passes this exception on to error().
     */
    @Throws(ParseException::class)
    fun success(value: T)
}
