/*
 * Validates the whole auth JSON against the "auth-result" schema and throws
 * SchemaValidatorException carrying the JSON text on a mismatch. It then deserializes that same
 * object into UserData.AuthResponse with the shared converter from SimpleJsonCallbackListener, so
 * nothing is parsed unless validation passes.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import com.google.gson.JsonObject

class AuthAdapter : Adapter<JsonObject, UserData.AuthResponse> {

    override fun from(result: JsonObject): UserData.AuthResponse {
        val json = result.toString()
        if (!AppMail.validatorJson.validateJson(json, SCHEMA)) {
            throw SchemaValidatorException(json)
        }

        return SimpleJsonCallbackListener.JSON_CONVERTER.fromJson(result.asJsonObject, UserData.AuthResponse::class.java)
    }

    companion object {
        const val SCHEMA = "auth-result"
    }
}
