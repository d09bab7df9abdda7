package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.FolderData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import pf.e_2
import pf.m_2

class FolderDetailAdapter : Adapter<m_2, FolderData.FolderDetail> {

    override fun from(result: m_2): FolderData.FolderDetail {
        // The whole result must match "folder-detail-result", otherwise it throws before mapping.
        if (!AppMail.schemaValidator.isValid(result.toString(), SCHEMA_FOLDER_DETAIL)) {
            throw SchemaValidatorException(result.toString())
        }

        return e_2().i(result.toString(), FolderData.FolderDetail::class.java)
    }

    companion object {
        const val SCHEMA_FOLDER_DETAIL = "folder-detail-result"
    }


}
