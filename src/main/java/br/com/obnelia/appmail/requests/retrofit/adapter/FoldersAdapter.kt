/*
 * Builds a list of FolderData.Folder from the response's "folders" array, validating and parsing
 * one element at a time.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.FolderData
import app.logging.AppLogger
import com.google.gson.Gson
import com.google.gson.JsonObject

class FoldersAdapter : Adapter<JsonObject, List<FolderData.Folder>> {

    override fun from(result: JsonObject): List<FolderData.Folder> {
        val foldersResponse = result.getAsJsonArray("folders")
        return mutableListOf<FolderData.Folder>().also { foldersList ->
            repeat(foldersResponse.size()) { i ->
                val folder = foldersResponse.get(i)
                // Elements that fail the "folder" schema are logged at debug and dropped instead
                // of failing the list. There is no try/catch here, unlike the contact and mail
                // adapters, so a Gson exception propagates out of from().
                if (AppMail.validatorJson.validateJson(folder.toString(), SCHEMA_FOLDER)) {
                    Gson().fromJson(folder.toString(), FolderData.Folder::class.java)
                        .let(foldersList::add)
                } else {
                    AppLogger.instance.debug("Schema", "Not valid folder $folder")
                }
            }
        }
    }

    companion object {
        const val SCHEMA_FOLDER = "folder"
    }

}
