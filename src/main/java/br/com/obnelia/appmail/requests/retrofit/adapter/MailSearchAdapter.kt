/*
 * Converts a search response into MailData.SearchResponse, which holds the reported "full_size"
 * count and the previews that pass per-mail validation. The whole object must first pass the
 * "mail-search-result" schema.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import app.logging.AppLogger
import com.google.gson.Gson
import com.google.gson.JsonObject

class MailSearchAdapter : Adapter<JsonObject, MailData.SearchResponse> {

    override fun from(result: JsonObject): MailData.SearchResponse {
        if (!AppMail.validatorJson.validateJson(result.toString(), "mail-search-result")) {
            throw SchemaValidatorException(result.toString())
        }
        // One Gson instance is reused for every element.
        val jsonMapper = Gson()
        // full_size is read as sent and never recomputed, so it need not match the size of the
        // list built below, which drops invalid mails. These reads are not wrapped, so a missing
        // field throws a non-schema exception.
        val fullSize: Int = result.get("full_size").asInt
        val mailsResponse = result.get("mails").asJsonArray
        return mutableListOf<MailData.MailPreview>().also { mailsList ->
            repeat(mailsResponse.size()) { i ->
                try {
                    // asJsonObject sits inside the try, so an element that is not an object is
                    // logged and skipped like a parse failure. Previews keep their array order,
                    // since no sorting is done here.
                    val mail = mailsResponse.get(i).asJsonObject
                    if (AppMail.validatorJson.validateJson(mail.toString(), "mail-preview")) {
                        jsonMapper.fromJson(mail.toString(), MailData.MailPreview::class.java)
                            .let(mailsList::add)
                    } else {
                        AppLogger.instance.debug("Schema", "Not valid mail $mail")
                    }
                } catch (e: Exception) {
                    AppLogger.instance.error("Parse", "Not found elements", e)
                }
            }
        }.let { mails ->
            MailData.SearchResponse(fullSize, mails)
        }
    }

}
