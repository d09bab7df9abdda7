/*
 * Defines the request and response shapes for contact calls and maps between them and the app's
 * Contact and Person models. Names are Base64-encoded on the way out and decoded on the way in,
 * while emails pass unchanged; a null name stays null both ways.
 */
package br.com.obnelia.appmail.requests.retrofit.data

import br.com.obnelia.appmail.database.Contact
import app.util.decodeBase64
import app.util.encodeBase64

class ContactData {

    data class DeleteRequest(
        val emails: List<String>
    )
    data class Person(
        val email: String,
        val name: String?
    )

    object Mapper {
        fun fromResponse(person: Person): br.com.obnelia.appmail.model.Person {
            return br.com.obnelia.appmail.model.Person(
                email = person.email,
                name = person.name?.decodeBase64()
            )
        }

        fun fromResponse(persons: List<Person>): List<br.com.obnelia.appmail.model.Person> {
            return persons.map(Mapper::fromResponse)
        }

        fun toRequest(contact: Contact): Person {
            // Goes through the model Person from asPerson, so contacts get the same name encoding
            // as plain persons.
            return toRequest(contact.asPerson())
        }

        fun toRequest(person: br.com.obnelia.appmail.model.Person): Person {
            return Person(
                email = person.email,
                name = person.name?.encodeBase64()
            )
        }

        fun toRequest(contacts: List<Contact>): List<Person> {
            return contacts.map(Mapper::toRequest)
        }

        /**
         * Sync and update requests wrap the same mapped list; only the wrapper type differs.
         */
        fun toSyncRequest(contacts: List<Contact>): SyncRequest {
            return SyncRequest(
                contacts = Mapper.toRequest(contacts)
            )
        }

        fun toUpdateRequest(contacts: List<Contact>): UpdateRequest {
            return UpdateRequest(
                contacts = Mapper.toRequest(contacts)
            )
        }
    }

    data class SyncRequest(
        val contacts: List<Person>
    )

    class UpdateRequest(
        val contacts: List<Person>
    )
}
