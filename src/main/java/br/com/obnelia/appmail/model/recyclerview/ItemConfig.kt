/*
 * Settings rows tagged by Type, where each constructor fills only the field that its row type
 * reads.
 */
package br.com.obnelia.appmail.model.recyclerview

import app.attachment.ThemeManager
import br.com.obnelia.appmail.model.Account

/**
 * One row of the settings screen.
 */
class ItemConfig(val type: Type) {

    var section: String? = null
    var version: String? = null
    var account: Account? = null
    var theme: ThemeManager.Theme? = null

    /**
     * A section title, or the version text for VERSION.
     */
    constructor(text: String, type: Type) : this(type) {
        // The text goes into version only for VERSION. Any other type passed here, SECTION or even
        // BLANK, stores it in section.
        if (type == Type.VERSION) version = text else section = text
    }

    constructor(account: Account) : this(Type.ACCOUNT) {
        this.account = account
    }

    constructor(theme: ThemeManager.Theme) : this(Type.APP_THEME) {
        this.theme = theme
    }

    /**
     * value is the Int for each row kind, distinct from 0 to 11.
     */
    enum class Type(val value: Int) {
        BLANK(0),
        SECTION(1),
        ACCOUNT(2),
        ADD_ACCOUNT(3),
        DIVISOR(4),
        PROTECT(5),
        SCHEDULER_PAYMENT(6),
        TERMS(7),
        HELP(8),
        APP_THEME(9),
        LOGOUT_ALL_ACCOUNTS(10),
        VERSION(11)
    }
}
