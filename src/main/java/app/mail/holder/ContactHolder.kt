package app.mail.holder

import br.com.obnelia.appmail.database.Contact

/**
 * Plain class, so equality is identity, unlike the data class NetWorkStatus.
 */
class ContactHolder(val contact: Contact)
