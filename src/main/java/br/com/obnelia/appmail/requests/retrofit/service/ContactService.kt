/*
 * Declares Retrofit contact endpoints for sync, update and delete. Each posts its typed request as
 * the JSON body and returns the raw JsonElement reply.
 */
package br.com.obnelia.appmail.requests.retrofit.service

import br.com.obnelia.appmail.requests.retrofit.data.ContactData
import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ContactService {

    @POST("[contact_sync]")
    fun sync(@Body request: ContactData.SyncRequest): Call<JsonElement>

    @POST("[contact_update]")
    fun update(@Body request: ContactData.UpdateRequest): Call<JsonElement>

    @POST("[contact_delete]")
    fun delete(@Body request: ContactData.DeleteRequest): Call<JsonElement>
}
