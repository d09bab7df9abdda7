package br.com.obnelia.appmail.model.recyclerview

import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.Person

/**
 * One row of the compose screen: sender, a recipient field, subject, an attachment or the body.
 */
class ItemWrite(val type: Type) {

    var from: Account? = null
    var persons: MutableList<Person> = ArrayList()
    var subject: String? = null
    var attachment: Attachment? = null
    var isLoading = false
    var showRetry = false
    var body: String? = null
    var showExpandBtn: Boolean? = null

    enum class Type(val value: Int) {
        FROM(0),
        TO(1),
        CC(2),
        BCC(3),
        SUBJECT(4),
        ATTACHMENT(5),
        BODY(6)
    }
}
