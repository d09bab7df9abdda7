/*
 * Checks a user-info JSON object against the user-info schema and maps it with Gson into UserInfo.
 * A failed check throws SchemaValidatorException carrying the object text.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import com.google.gson.JsonObject
import com.google.gson.Gson

class UserInfoAdapter : Adapter<JsonObject, UserData.UserInfo> {

    override fun from(result: JsonObject): UserData.UserInfo {
        // The check runs before mapping, so Gson never sees an object that fails the schema.
        if (!AppMail.validatorJson.validateJson(result.toString(), SCHEMA)) {
            throw SchemaValidatorException("Not valid user info $result")
        }

        return Gson().fromJson(result.toString(), UserData.UserInfo::class.java)
    }

    companion object {
        const val SCHEMA = "user-info"
    }

}
