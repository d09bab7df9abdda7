/*
 * Checks a signature JSON object against a named schema and, only if it passes, maps it with Gson
 * into a SignatureResponse. An object that fails the check raises an exception instead of
 * returning a result.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import com.google.gson.JsonObject
import com.google.gson.Gson

class SignatureAdapter : Adapter<JsonObject, MailData.SignatureResponse> {

    override fun from(result: JsonObject): MailData.SignatureResponse {
        val json = result
        if (!AppMail.validatorJson.validateJson(json.toString(), SCHEMA)) {
            // The message carries the rejected JSON, and callers get no partial result.
            throw SchemaValidatorException("Not valid mail result " + json)
        }

        return Gson().fromJson(
            json,
            MailData.SignatureResponse::class.java
        )
    }

    companion object {
        const val SCHEMA = "mail-signature-result"
    }

}
