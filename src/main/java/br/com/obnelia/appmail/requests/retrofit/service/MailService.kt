/*
 * Declares the Retrofit mail endpoints. Listing, unseen counts, actions, sending, drafts, search,
 * signature, delete, detail, sender name and move all post a typed request body and return a raw
 * JsonElement. Only attachment differs: it is a GET with query parameters whose body comes back as
 * a streamed ResponseBody.
 */
package br.com.obnelia.appmail.requests.retrofit.service

import br.com.obnelia.appmail.requests.retrofit.data.MailData
import okhttp3.ResponseBody
import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

interface MailService {

    @POST("[mail_list]")
    fun list(@Body request: MailData.ListRequest): Call<JsonElement>

    @POST("[mail_unseen]")
    fun unseen(@Body request: MailData.UnseenRequest): Call<JsonElement>

    @POST("[mail_action]")
    fun action(@Body request: MailData.ActionRequest): Call<JsonElement>

    @POST("[send_mail]")
    fun send(@Body request: MailData.SendRequest): Call<JsonElement>

    /**
     * Draft saving reuses the send request body, so a draft carries the same fields as a sent
     * mail.
     */
    @POST("[save_draft]")
    fun saveDraft(@Body request: MailData.SendRequest): Call<JsonElement>

    /**
     * This overload puts the referenced mail's uid in the path; the other overload omits it.
     */
    @POST("[save_draft]/{ref_mail_uid}")
    fun saveDraft(@Path("ref_mail_uid")refMailUid: Long,@Body request: MailData.SendRequest): Call<JsonElement>

    @POST("[mail_search]")
    fun search(@Body request: MailData.SearchRequest): Call<JsonElement>

    @POST("[mail_signature]")
    fun signature(@Body request: MailData.SignatureRequest): Call<JsonElement>

    @POST("[mail_delete]")
    fun delete(@Body request: MailData.DeleteRequest): Call<JsonElement>

    @POST("[mail_detail]")
    fun detail(@Body request: MailData.DetailRequest): Call<JsonElement>

    @POST("[mail_sender_name]")
    fun senderName(@Body request: MailData.SenderNameRequest): Call<JsonElement>

    @POST("[mail_move]")
    fun move(@Body request: MailData.MoveRequest): Call<JsonElement>

    @Streaming
    @GET("[mail_attachment]")
    fun attachment(
            @Query("email") email: String,
            @Query("folder") folder: String,
            @Query("uid") mailUid: Int,
            @Query("cid") attachmentCid: String? = null,
            @Query("filename") fileName: String? = null
    ): Call<ResponseBody>
}
