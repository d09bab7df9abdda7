package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.FolderData
import app.logging.AppLogger
import pf.e_2
import pf.m_2

class FoldersAdapter : Adapter<m_2, List<FolderData.Folder>> {

    override fun from(result: m_2): List<FolderData.Folder> {
        val foldersResponse = result.w("folders")
        return mutableListOf<FolderData.Folder>().also { foldersList ->
            repeat(foldersResponse.size()) { i ->
                val folder = foldersResponse.t(i)
                if (AppMail.schemaValidator.isValid(folder.toString(), SCHEMA_FOLDER)) {
                    e_2().i(folder.toString(), FolderData.Folder::class.java)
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
