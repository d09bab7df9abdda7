package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import app.logging.AppLogger
import pf.e_2
import pf.m_2

class MailSearchAdapter : Adapter<m_2, MailData.SearchResponse> {

    override fun from(result: m_2): MailData.SearchResponse {
        if (!AppMail.schemaValidator.isValid(result.toString(), "mail-search-result")) {
            throw SchemaValidatorException(result.toString())
        }
        // One mapper is reused for every element.
        val jsonMapper = e_2()
        // The server total may exceed the returned list size, because invalid previews are dropped
        // below.
        val fullSize: Int = result.t("full_size").e()
        val mailsResponse = result.t("mails").f()
        return mutableListOf<MailData.MailPreview>().also { mailsList ->
            repeat(mailsResponse.size()) { i ->
                try {
                    val mail = mailsResponse.t(i).j()
                    if (AppMail.schemaValidator.isValid(mail.toString(), "mail-preview")) {
                        jsonMapper.i(mail.toString(), MailData.MailPreview::class.java)
                            .let(mailsList::add)
                    } else {
                        AppLogger.instance.debug("Schema", "Not valid mail $mail")
                    }
                } catch (e: Exception) {
                    AppLogger.instance.error("Parse", "Not found elements", e)
                }
            }
        }.let { mails ->
            MailData.SearchResponse(fullSize, mails)
        }
    }

}
