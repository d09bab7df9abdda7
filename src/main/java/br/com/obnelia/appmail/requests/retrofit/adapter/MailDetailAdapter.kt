package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import pf.e_2
import pf.m_2

class MailDetailAdapter(private val validateSchema: Boolean = true) : Adapter<m_2, MailData.Mail> {

    override fun from(result: m_2): MailData.Mail {
        val mailResult = result.j()
        // Passing false skips the check. Only the "mail" member is mapped either way.
        if (validateSchema) {
            if (!AppMail.schemaValidator.isValid(mailResult.toString(), SCHEMA)) {
                throw SchemaValidatorException("Not valid mail result $mailResult")
            }
        }
        return e_2().i(mailResult.y("mail").toString(), MailData.Mail::class.java)
    }

    companion object {
        const val SCHEMA = "mail-detail-result"
    }

}
