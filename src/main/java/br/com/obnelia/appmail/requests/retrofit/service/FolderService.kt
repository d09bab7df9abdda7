/*
 * Declares Retrofit folder endpoints for listing, emptying, creating, renaming, deleting and
 * detailing folders. Each posts its typed request as the body and returns an unparsed JsonElement
 * that callers interpret.
 */
package br.com.obnelia.appmail.requests.retrofit.service

import br.com.obnelia.appmail.requests.retrofit.data.FolderData
import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface FolderService {

    @POST("[folders]")
    fun folders(@Body request: FolderData.FoldersRequest): Call<JsonElement>

    /**
     * Same path and request type as folders, so the request sent is identical; only the method
     * name differs.
     */
    @POST("[folders]")
    fun fullFolders(@Body request: FolderData.FoldersRequest): Call<JsonElement>

    @POST("[empty_folder]")
    fun empty(@Body request: FolderData.EmptyFolderRequest): Call<JsonElement>

    @POST("[folder_create]")
    fun create(@Body request: FolderData.FolderCreateRequest): Call<JsonElement>

    @POST("[folder_rename]")
    fun rename(@Body request: FolderData.FolderRenameRequest): Call<JsonElement>

    @POST("[folder_delete]")
    fun delete(@Body request: FolderData.FolderDeleteRequest): Call<JsonElement>

    @POST("[folder_detail]")
    fun detail(@Body request: FolderData.FolderDetailRequest): Call<JsonElement>
}
