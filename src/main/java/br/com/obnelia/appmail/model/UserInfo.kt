package br.com.obnelia.appmail.model

import com.google.gson.annotations.SerializedName

/**
 * UserInfo
 *
 * @param mainAccount - User account
 * @param mailboxStatus - Status of the user mailbox
 * @param backendChanged - Indicates if the backend has been changed
 * @param quotaTotal - The total amount of quota.
 * @param quotaUsed - The total amount of quota used.
 * @param userMigrated - Indicates if the user was migrated
 *
 */
class UserInfo(
    @SerializedName("main_account") val mainAccount: Account,
    @SerializedName("mailbox_status") val mailboxStatus: String,
    @SerializedName("backend_changed") val backendChanged: Boolean,
    @SerializedName("quota_total") val quotaTotal: Long,
    @SerializedName("quota_used") val quotaUsed: Long,
    @SerializedName("user_migrated") val userMigrated: Boolean
) {

    /**
     * With quotaTotal 0 the double division gives Infinity (true) for positive usage, or NaN
     * (false) for zero usage.
     */
    val quotaIsEnded: Boolean
        get() = (quotaUsed.toDouble() / quotaTotal) >= 1

    /**
     * Strictly above 90%: 91 of 100 is ending, 90 of 100 is not.
     */
    val quotaIsEnding: Boolean
        get() = if (quotaTotal == 0L) false else (quotaUsed.toDouble() / quotaTotal) > 0.9

    val statusOk: Boolean
        get() = mailboxStatus == "ok"

    companion object {
        const val QUOTA_LIMIT = 90
    }
}
