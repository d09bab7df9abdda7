/*
 * Models one help list entry as a type plus a title and link; only the two-argument constructor
 * sets those, and it fixes the type to LINKED_ITEM.
 */
package br.com.obnelia.appmail

class HelpItem {

    val type: HelpItemType
    var title: String? = null
        private set
    var link: String? = null
        private set

    enum class HelpItemType(val code: Int) {
        LOAD(0),
        LINKED_ITEM(1),
        ERROR(2)
    }

    constructor(type: HelpItemType) {
        this.type = type
    }

    constructor(title: String, link: String) : this(HelpItemType.LINKED_ITEM) {
        this.title = title
        this.link = link
    }

}
