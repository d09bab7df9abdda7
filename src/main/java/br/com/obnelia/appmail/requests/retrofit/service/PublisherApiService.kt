package br.com.obnelia.appmail.requests.retrofit.service

import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.http.GET

/**
 *Define os endpoints da API de publisher
 */
interface PublisherApiService {

    /**
     * Retorna o menu de publisher
     */
    @GET("wm-facelift-v3-menu.json")
    fun getHubDetail(): Call<JsonElement>
}
