/*
 * Validates the entire login response against the "login-result" schema, then deserializes only
 * its nested "token" object into UserData.Token with the shared converter.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import com.google.gson.JsonObject

class LoginAdapter : Adapter<JsonObject, UserData.Token> {

    override fun from(result: JsonObject): UserData.Token {
        val json = result.toString()
        if (!AppMail.validatorJson.validateJson(json, SCHEMA)) {
            throw SchemaValidatorException(json)
        }

        // For {"token":{...}, ...}, only the inner token object reaches the converter, and sibling
        // fields are ignored.
        return SimpleJsonCallbackListener.JSON_CONVERTER.fromJson(result.getAsJsonObject("token"), UserData.Token::class.java)
    }

    companion object {
        const val SCHEMA = "login-result"
    }
}
