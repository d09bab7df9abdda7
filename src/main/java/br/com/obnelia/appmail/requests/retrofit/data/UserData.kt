/*
 * Holds the bodies of the login and OAuth requests, the auth response and the user info response.
 * Mapper builds the two requests from plain strings and copies a user info response into the model
 * UserInfo. The login request carries a login and a password, the OAuth request carries an access
 * code, and the auth response pairs an email with a Token.
 */
package br.com.obnelia.appmail.requests.retrofit.data

import br.com.obnelia.appmail.model.Account
import com.google.gson.annotations.SerializedName

class UserData {

    data class LoginRequest(
        val login: String,
        val password: String
    )

    data class OAuthRequest(
        val code: String
    )

    data class Token(
        val code: String
    )

    data class AuthResponse(
        val email: String,
        val token: Token
    )

    /**
     * Mesmos nomes JSON de [br.com.obnelia.appmail.model.UserInfo]: a copia em cache e lida como ela.
     */
    data class UserInfo(
        @SerializedName("main_account") val mainAccount: Account,
        @SerializedName("mailbox_status") val mailboxStatus: String,
        @SerializedName("backend_changed") val backendChanged: Boolean,
        @SerializedName("quota_total") val quotaTotal: Long,
        @SerializedName("quota_used") val quotaUsed: Long,
        @SerializedName("user_migrated") val userMigrated: Boolean
    )

    object Mapper {
        /**
         * The email is sent under the JSON field login.
         */
        fun toLoginRequest(email: String, password: String) = LoginRequest(login = email, password = password)

        fun toOAuthRequest(accessCode: String) = OAuthRequest(code = accessCode)

        /**
         * Copies each of the six fields one to one, so the response and the model must keep the
         * same fields.
         */
        fun fromUserInfoResponse(userInfo: UserInfo) = br.com.obnelia.appmail.model.UserInfo(
            mainAccount = userInfo.mainAccount,
            mailboxStatus = userInfo.mailboxStatus,
            backendChanged = userInfo.backendChanged,
            quotaTotal = userInfo.quotaTotal,
            quotaUsed = userInfo.quotaUsed,
            userMigrated = userInfo.userMigrated
        )
    }
}
