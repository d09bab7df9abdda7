/*
 * Carries a single Contact as one object; equals and hashCode come from Any, not from the contact.
 */
package app.mail.holder

import br.com.obnelia.appmail.database.Contact

class ContactCarrier(val contact: Contact)
