package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.ContactData
import app.logging.AppLogger
import pf.e_2
import pf.m_2

class ContactSyncAdapter : Adapter<m_2, List<ContactData.Person>> {

    override fun from(result: m_2): List<ContactData.Person> {
        // Outside the try, so a missing "contacts" member fails the whole call.
        val contactsResponse = result.w("contacts")
        return mutableListOf<ContactData.Person>().also { contactsList ->
            repeat(contactsResponse.size()) { i ->
                try {
                    val mail = contactsResponse.t(i)
                    if (AppMail.schemaValidator.isValid(mail.toString(), SCHEMA_PERSON)) {
                        e_2().i(mail.toString(), ContactData.Person::class.java)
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
