package br.com.obnelia.appmail.requests.retrofit.data

import com.google.gson.annotations.SerializedName

class PushTokenData {

    data class SubscribeRequest(
        val email: String,
        @SerializedName("token") val pushToken: String
    )

    /**
     * Leva o email interno da conta, nao o email de login.
     */
    data class UnsubscribeRequest(
        @SerializedName("email") val internalEmail: String,
        @SerializedName("token") val pushToken: String
    )
}
