/*
 * Holds one Contact reference in a read-only property, so the box cannot later point at another
 * contact.
 */
package app.mail.holder

import br.com.obnelia.appmail.database.Contact

class ContactBox(val contact: Contact)
