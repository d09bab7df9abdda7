/*
 * Builds the unseen-mail list from a JSON object. The whole object must first pass one schema,
 * then each entry of its mails array is checked and mapped on its own. Entries that fail are
 * logged and dropped rather than failing the whole result, and the rest are returned newest first.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import app.logging.AppLogger
import com.google.gson.JsonObject
import com.google.gson.Gson

class UnseenAdapter : Adapter<JsonObject, MailData.UnseenResponse> {

    override fun from(result: JsonObject): MailData.UnseenResponse {
        if (!AppMail.validatorJson.validateJson(result.toString(), "mail-unseen-result")) {
            throw SchemaValidatorException(result.toString())
        }

        // This read is outside the per-item try, so a missing or non-array mails field throws
        // here.
        val mails = result.get("mails").asJsonArray
        val list = mutableListOf<MailData.MailPreview>()
        val mapper = Gson()
        for (item in 0 until mails.size()) {
            try {
                val json = mails[item].asJsonObject
                if (!AppMail.validatorJson.validateJson(json.toString(), "mail-preview")) {
                    AppLogger.instance.debug("Schema", "Not valid mail $json")
                    continue
                }
                list.add(mapper.fromJson(json.toString(), MailData.MailPreview::class.java)!!)
            } catch (e: Exception) {
                AppLogger.instance.error("Parse", "Not found elements", e)
            }
        }
        // Sorts by date in descending order, so a mail dated later comes before an earlier one.
        return MailData.UnseenResponse(list.sortedWith(compareByDescending { it.date }))
    }
}
