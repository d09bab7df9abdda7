package br.com.obnelia.appmail.model.recyclerview

import br.com.obnelia.appmail.database.Contact

/**
 * One row of the contact list: a contact, a letter section, the favourites section or the empty
 * row.
 */
class ItemContact(val type: Type) {

    var contact: Contact? = null
    var letter: String? = null

    constructor(contact: Contact) : this(Type.CONTACT) {
        this.contact = contact
    }

    constructor(letter: String) : this(Type.SECTION) {
        this.letter = letter
    }

    enum class Type(val value: Int) {
        CONTACT(0),
        SECTION(1),
        SECTION_FAVORITE(2),
        EMPTY(3)
    }
}
