/*
 * Validates the full response against the "folder-detail-result" schema and throws
 * SchemaValidatorException with the JSON text on a mismatch. On a match it parses the same text
 * into FolderData.FolderDetail with a fresh Gson rather than the shared converter.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.FolderData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import com.google.gson.Gson
import com.google.gson.JsonObject

class FolderDetailAdapter : Adapter<JsonObject, FolderData.FolderDetail> {

    override fun from(result: JsonObject): FolderData.FolderDetail {
        if (!AppMail.validatorJson.validateJson(result.toString(), SCHEMA_FOLDER_DETAIL)) {
            throw SchemaValidatorException(result.toString())
        }

        return Gson().fromJson(result.toString(), FolderData.FolderDetail::class.java)
    }

    companion object {
        const val SCHEMA_FOLDER_DETAIL = "folder-detail-result"
    }


}
