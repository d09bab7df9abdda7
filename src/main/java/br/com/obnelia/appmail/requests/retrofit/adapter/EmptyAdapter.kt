/*
 * Adapter for responses whose body is ignored; from returns Unit.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import com.google.gson.JsonObject

class EmptyAdapter : Adapter<JsonObject, Unit> {
    override fun from(result: JsonObject) {
        //Do nothing
    }

}
