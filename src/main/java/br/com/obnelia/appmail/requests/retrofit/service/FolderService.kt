package br.com.obnelia.appmail.requests.retrofit.service

import br.com.obnelia.appmail.requests.retrofit.data.FolderData
import pf.j_2
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface FolderService {

    @POST("[folders]")
    fun folders(@Body request: FolderData.FoldersRequest): Call<j_2>

    /**
     * Same path and request type as folders(); only the method name differs.
     */
    @POST("[folders]")
    fun fullFolders(@Body request: FolderData.FoldersRequest): Call<j_2>

    /**
     * Each folder operation has its own request type.
     */
    @POST("[empty_folder]")
    fun empty(@Body request: FolderData.EmptyFolderRequest): Call<j_2>

    @POST("[folder_create]")
    fun create(@Body request: FolderData.FolderCreateRequest): Call<j_2>

    @POST("[folder_rename]")
    fun rename(@Body request: FolderData.FolderRenameRequest): Call<j_2>

    @POST("[folder_delete]")
    fun delete(@Body request: FolderData.FolderDeleteRequest): Call<j_2>

    @POST("[folder_detail]")
    fun detail(@Body request: FolderData.FolderDetailRequest): Call<j_2>
}
