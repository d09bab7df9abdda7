/*
 * Converts a mail detail response into MailData.Mail by parsing its nested "mail" object with a
 * fresh Gson.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import com.google.gson.Gson
import com.google.gson.JsonObject

class MailDetailAdapter(private val validateSchema: Boolean = true) : Adapter<JsonObject, MailData.Mail> {

    override fun from(result: JsonObject): MailData.Mail {
        val mailResult = result.asJsonObject
        // Validation against "mail-detail-result" can be turned off through the constructor flag.
        // When it is on, a mismatch throws SchemaValidatorException quoting the result.
        if (validateSchema) {
            if (!AppMail.validatorJson.validateJson(mailResult.toString(), SCHEMA)) {
                throw SchemaValidatorException("Not valid mail result $mailResult")
            }
        }
        // Only the "mail" member is passed to Gson; all other top-level fields are discarded.
        return Gson().fromJson(mailResult.getAsJsonObject("mail").toString(), MailData.Mail::class.java)
    }

    companion object {
        const val SCHEMA = "mail-detail-result"
    }

}
