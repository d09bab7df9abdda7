/*
 * Declares Retrofit endpoints that subscribe or unsubscribe a push token, posting typed request
 * bodies and returning raw JsonElement replies.
 */
package br.com.obnelia.appmail.requests.retrofit.service

import br.com.obnelia.appmail.requests.retrofit.data.PushTokenData
import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PushTokenService {

    @POST("[token_subscribe]")
    fun subscribe(@Body request: PushTokenData.SubscribeRequest): Call<JsonElement>

    @POST("[token_unsubscribe]")
    fun unsubscribe(@Body request: PushTokenData.UnsubscribeRequest): Call<JsonElement>
}
