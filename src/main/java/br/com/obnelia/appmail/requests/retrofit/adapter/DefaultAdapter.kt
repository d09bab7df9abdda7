/*
 * Generic adapter that deserializes the whole response object into the given class, optionally
 * first validating only its "result" member against a named schema.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import com.google.gson.JsonObject

class DefaultAdapter<R>(private val type: Class<R>, private val schema: String? = null) : Adapter<JsonObject, R> {

    override fun from(result: JsonObject): R {
        // With a null schema no validation runs. The check covers only the "result" member, while
        // deserialization below still uses the full object.
        schema?.run {
            val json = result.get("result").toString()
            if (!AppMail.validatorJson.validateJson(json, this)) {
                throw SchemaValidatorException(json)
            }
        }

        return SimpleJsonCallbackListener.JSON_CONVERTER.fromJson(result.asJsonObject, type)
    }

}
