/*
 * Declares Retrofit endpoints for authentication, login and user info. The V3 variants send the
 * session, dna and user agent as x-sess, x-dna and x-user-agent headers rather than in a body. All
 * return an unparsed JsonElement.
 */
package br.com.obnelia.appmail.requests.retrofit.service

import br.com.obnelia.appmail.requests.retrofit.data.UserData
import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface UserService {

    /**
     * A GET to this path fetches; the overload below posts an OAuthRequest to the same path.
     */
    @GET("[auth]")
    fun oauth(): Call<JsonElement>

    @POST("[auth]")
    fun oauth(@Body request: UserData.OAuthRequest): Call<JsonElement>

    @POST("[login]")
    fun login(@Body loginRequest: UserData.LoginRequest): Call<JsonElement>

    @POST("[login_v3]")
    fun loginV3(
            @Header("x-sess")sess: String,
            @Header("x-dna")dna: String,
            @Header("x-user-agent")userAgent: String
    ): Call<JsonElement>

    /**
     * This older variant sends only the email; userInfoV3 hits the same path and adds the three
     * headers.
     */
    @GET("[user_info]")
    fun userInfo(@Query("email") email: String):Call<JsonElement>

    @GET("[user_info]")
    fun userInfoV3(
            @Query("email") email: String,
            @Header("x-sess")sess: String,
            @Header("x-dna")dna: String,
            @Header("x-user-agent")userAgent: String
    ):Call<JsonElement>
}
