/*
 * Turns a mail list response into MailData.ListResponse. The whole object must first pass the
 * "mail-list-result" schema, and then three flags and the "mails" array are read. Each mail is
 * validated and parsed on its own, and the surviving previews are sorted newest first before being
 * wrapped with the flags.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import app.logging.AppLogger
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class MailListAdapter : Adapter<JsonObject, MailData.ListResponse> {

    override fun from(result: JsonObject): MailData.ListResponse {
        if (!AppMail.validatorJson.validateJson(result.toString(), "mail-list-result")) {
            throw SchemaValidatorException("Not valid mail list result $result")
        }

        val hasNext: Boolean
        val hasNew: Boolean
        val recents: Boolean
        val mailsResponse: JsonArray
        // A missing member makes get return null, so asBoolean or the array read throws. Catching
        // that here turns any missing or wrongly typed field into a SchemaValidatorException
        // instead of a raw Gson or null-pointer error.
        try {
            hasNext = result.get("has_next").asBoolean
            hasNew = result.get("has_new").asBoolean
            recents = result.get("recents").asBoolean
            mailsResponse = result.getAsJsonArray("mails")
        } catch (e: Exception) {
            throw SchemaValidatorException("Not valid mail list result $result")
        }

        // The collected previews are sorted by date, descending, before wrapping; dates 3, 9, 5
        // come out 9, 5, 3. Because sortedByDescending is stable, mails with equal dates keep
        // their array order.
        return mutableListOf<MailData.MailPreview>().also { mailsList ->
            mailsResponse.forEach { mail ->
                try {
                    // A schema miss is logged at debug and skipped, and a parse exception is
                    // logged as an error and skipped, so the list can be shorter than the "mails"
                    // array.
                    if (AppMail.validatorJson.validateJson(mail.toString(), "mail-preview")) {
                        Gson().fromJson(mail.toString(), MailData.MailPreview::class.java).also { mailPreview ->
                            mailsList.add(mailPreview)
                        }
                    } else {
                        AppLogger.instance.debug("Schema", "Not valid mail $mail")
                    }
                } catch (e: Exception) {
                    AppLogger.instance.error("Parse", "Not found elements", e)
                }
            }

        }.sortedByDescending { it.date }.let {
            MailData.ListResponse(it, hasNext, hasNew, recents)
        }
    }

}
