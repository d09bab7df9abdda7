package br.com.obnelia.appmail.model.recyclerview

import app.util.formatBytes
import br.com.obnelia.appmail.model.Account

/**
 * One row of the account settings screen. The QUOTA row carries the mailbox usage.
 */
class ItemAccountConfig(val type: Type) {

    var account: Account? = null
    var notificationEnabled = false
    var section: String? = null

    var quotaUsed = 0L
        private set
    var quotaTotal = 0L
        private set
    var quotaIsEnding = false
        private set

    constructor(account: Account?, type: Type) : this(type) {
        this.account = account
    }

    constructor(quotaUsed: Long, quotaTotal: Long, quotaIsEnding: Boolean) : this(Type.QUOTA) {
        this.quotaUsed = quotaUsed
        this.quotaTotal = quotaTotal
        this.quotaIsEnding = quotaIsEnding
    }

    /**
     * Used space in whole percent of the total, 0 when the total is unknown.
     */
    fun percentageQuota(): Int = if (quotaTotal <= 0L) 0 else (quotaUsed * 100 / quotaTotal).toInt()

    fun percentageQuotaDescription(): String = "${percentageQuota()}%"

    fun quotaUsedDescription(): String = formatBytes(quotaUsed)

    fun quotaTotalDescription(): String = formatBytes(quotaTotal)

    enum class Type(val value: Int) {
        SECTION(0),
        ACCOUNT(1),
        DIVISOR(2),
        NOTIFICATION(3),
        SIGNATURE(4),
        LOGOUT(5),
        BLANK(6),
        QUOTA(7)
    }
}
