/*
 * Gson wire types for the folder endpoints: one request body per folder operation, each naming the
 * account by email and the folder by folder_name, plus the folder list and detail replies. Mapper
 * turns the wire Folder into the model Folder.
 */
package br.com.obnelia.appmail.requests.retrofit.data

import com.google.gson.annotations.SerializedName

class FolderData {

    data class Folder(
        @SerializedName("folder_name") val folderName: String,
        @SerializedName("folder_type") val folderType: String,
        @SerializedName("has_subfolders") val hasSubfolders: Boolean,
        @SerializedName("unread_count") val unreadCount: Int
    )

    /**
     * Sem [folderName] (e [root] verdadeiro) pede as pastas do topo; com ele, as filhas diretas.
     * Com [all] verdadeiro, todas as pastas da conta, subpastas incluídas.
     */
    data class FoldersRequest(
        val email: String,
        @SerializedName("folder_name") val folderName: String?,
        val root: Boolean,
        val all: Boolean = false
    )

    data class EmptyFolderRequest(
        val email: String,
        @SerializedName("folder_name") val folderName: String
    )

    data class FolderCreateRequest(
        val email: String,
        @SerializedName("folder_name") val folderName: String
    )

    data class FolderRenameRequest(
        val email: String,
        @SerializedName("folder_name") val folderName: String,
        @SerializedName("new_folder_name") val newFolderName: String
    )

    data class FolderDeleteRequest(
        val email: String,
        @SerializedName("folder_name") val folderName: String
    )

    data class FolderDetailRequest(
        val email: String,
        @SerializedName("folder_name") val folderName: String
    )

    /**
     * folderName is nullable here, unlike in the list entry Folder.
     */
    data class FolderDetail(
        @SerializedName("folder_name") val folderName: String?,
        @SerializedName("unread_count") val unreadCount: Int
    )

    object Mapper {
        /**
         * Positional copy into the model class, which is fully qualified because the nested Folder
         * shadows that name here. The order (name, type, subfolder flag, unread count) must match
         * the model constructor.
         */
        fun fromResponse(folder: Folder) = br.com.obnelia.appmail.model.Folder(
            folder.folderName, folder.folderType, folder.hasSubfolders, folder.unreadCount
        )

        /**
         * Keeps the server order; empty input gives an empty list.
         */
        fun fromResponse(folders: List<Folder>): List<br.com.obnelia.appmail.model.Folder> =
            folders.map { fromResponse(it) }
    }
}
