package br.com.obnelia.appmail.model.recyclerview

import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.appmail.model.MailPreview

/**
 * One row of the search results and of the contact's mail list: a mail, a history suggestion, the
 * contact header, the tabs or a status row.
 */
class ItemSearch(val type: Type) {

    var mailPreview: MailPreview? = null
    var contactInfo: Contact? = null
    var valueSuggestion: String? = null

    constructor(mailPreview: MailPreview) : this(Type.MAIL) {
        this.mailPreview = mailPreview
    }

    constructor(contact: Contact) : this(Type.CONTACT_INFO) {
        this.contactInfo = contact
    }

    constructor(suggestion: String) : this(Type.SUGGESTION) {
        this.valueSuggestion = suggestion
    }

    enum class Type(val value: Int) {
        MAIL(0),
        SUGGESTION(1),
        TAB_MAIL(2),
        FAIL(3),
        MSG(4),
        CONTACT_INFO(5),
        LOAD(6)
    }
}
