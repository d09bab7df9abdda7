package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.model.error.Error
import el.t_2

open class DefaultErrorAdapter<T> : Adapter<t_2<T>, Error?> {

    /**
     * Always returns an "UNKNOWN_ERROR" carrying the status code and message, never null.
     */
    override fun from(result: t_2<T>): Error {
        return Error("ERROR ON REQUEST, STATUS CODE ${result.b()}, MESSAGE ${result.e()}", "UNKNOWN_ERROR")
    }

}
