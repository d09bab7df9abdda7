package br.com.obnelia.appmail.requests.retrofit.service

import br.com.obnelia.appmail.requests.retrofit.data.calendar.CalendarData
import pf.j_2
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CalendarService {

    @GET("[calendar_user_ifo]")
    fun userInfo(): Call<j_2>

    @GET("[calendar_events]")
    fun listEvents(
            @Query("calendar") calendarName: String,
            @Query("timezone") timezoneId: String
    ): Call<j_2>

    @POST("[calendar_events]")
    fun createEvent(@Body event: CalendarData.CreateOrEditEvent): Call<j_2>

    /**
     * Editing posts to the creation path with the event uid appended.
     */
    @POST("[calendar_events]/{uid}")
    fun editEvent(@Path("uid") uid: String, @Body event: CalendarData.CreateOrEditEvent): Call<j_2>

    /**
     * Deletion is a POST to a remove sub-path and names the calendar as a query parameter.
     */
    @POST("[calendar_events]/{uid}/remove")
    fun deleteEvent(@Path("uid") uid: String, @Query("calendar") calendarName: String): Call<j_2>

    @GET("[calendar_config]")
    fun config(): Call<j_2>

    /**
     * Same name as the GET overload; passing a body selects this POST.
     */
    @POST("[calendar_config]")
    fun config(@Body config: CalendarData.Config): Call<j_2>
}
