package app.mail.holder

import br.com.obnelia.appmail.database.Contact

/**
 * Plain class, so equality is identity, unlike the data class NetworkStatus.
 */
class ContactHolder(val contact: Contact)
