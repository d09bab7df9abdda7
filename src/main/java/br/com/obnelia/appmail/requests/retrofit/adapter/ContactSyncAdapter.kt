/*
 * Converts the "contacts" array of a sync response into a list of ContactData.Person, keeping only
 * the entries that pass the "person" schema.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.ContactData
import app.logging.AppLogger
import com.google.gson.Gson
import com.google.gson.JsonObject

class ContactSyncAdapter : Adapter<JsonObject, List<ContactData.Person>> {

    override fun from(result: JsonObject): List<ContactData.Person> {
        // This lookup and the size call below sit outside the per-element try, so a response
        // without a usable "contacts" array throws out of from().
        val contactsResponse = result.getAsJsonArray("contacts")
        return mutableListOf<ContactData.Person>().also { contactsList ->
            repeat(contactsResponse.size()) { i ->
                try {
                    // Each element is handled on its own: a schema mismatch is logged at debug and
                    // skipped, and any exception while parsing is logged as an error and skipped,
                    // so one bad contact never fails the whole list.
                    val mail = contactsResponse.get(i)
                    if (AppMail.validatorJson.validateJson(mail.toString(), SCHEMA_PERSON)) {
                        Gson().fromJson(mail.toString(), ContactData.Person::class.java)
                            .let(contactsList::add)
                    } else {
                        AppLogger.instance.debug("Schema", "Not valid mail $mail")
                    }
                } catch (e: Exception) {
                    AppLogger.instance.error("Parse", "Not found elements", e)
                }
            }
        }
    }

    companion object {
        const val SCHEMA_PERSON = "person"
    }


}
