/*
 * Declares the Retrofit calendar endpoints for user info, config, event listing and event create,
 * edit and remove. Every call returns the response body as a Gson JsonElement, so callers parse it
 * into typed data themselves.
 */
package br.com.obnelia.appmail.requests.retrofit.service

import br.com.obnelia.appmail.requests.retrofit.data.calendar.CalendarData
import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CalendarService {

    @GET("[calendar_user_ifo]")
    fun userInfo(): Call<JsonElement>

    /**
     * Events are listed for one named calendar, with the time zone sent as its own query
     * parameter.
     */
    @GET("[calendar_events]")
    fun listEvents(
            @Query("calendar") calendarName: String,
            @Query("timezone") timezoneId: String
    ): Call<JsonElement>

    @POST("[calendar_events]")
    fun createEvent(@Body event: CalendarData.CreateOrEditEvent): Call<JsonElement>

    /**
     * Editing posts the same body type as creation, but to the event's uid in the path.
     */
    @POST("[calendar_events]/{uid}")
    fun editEvent(@Path("uid") uid: String, @Body event: CalendarData.CreateOrEditEvent): Call<JsonElement>

    /**
     * Removal is a POST to the event path plus /remove and needs the calendar name as well as the
     * uid.
     */
    @POST("[calendar_events]/{uid}/remove")
    fun deleteEvent(@Path("uid") uid: String, @Query("calendar") calendarName: String): Call<JsonElement>

    /**
     * Config is read with GET and written with POST to the same path; the overloads differ only by
     * the body.
     */
    @GET("[calendar_config]")
    fun config(): Call<JsonElement>

    @POST("[calendar_config]")
    fun config(@Body config: CalendarData.Config): Call<JsonElement>
}
