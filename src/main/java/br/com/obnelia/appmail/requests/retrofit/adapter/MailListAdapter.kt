package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import app.logging.AppLogger
import pf.e_2
import pf.g_2
import pf.m_2

class MailListAdapter : Adapter<m_2, MailData.ListResponse> {

    override fun from(result: m_2): MailData.ListResponse {
        if (!AppMail.schemaValidator.isValid(result.toString(), "mail-list-result")) {
            throw SchemaValidatorException("Not valid mail list result $result")
        }

        val hasNext: Boolean
        val hasNew: Boolean
        val recents: Boolean
        val mailsResponse: g_2
        // A missing or wrongly typed flag or "mails" member is rethrown as
        // SchemaValidatorException, so callers see one failure type.
        try {
            hasNext = result.t("has_next").c()
            hasNew = result.t("has_new").c()
            recents = result.t("recents").c()
            mailsResponse = result.w("mails")
        } catch (e: Exception) {
            throw SchemaValidatorException("Not valid mail list result $result")
        }

        return mutableListOf<MailData.MailPreview>().also { mailsList ->
            mailsResponse.forEach { mail ->
                try {
                    if (AppMail.schemaValidator.isValid(mail.toString(), "mail-preview")) {
                        e_2().i(mail.toString(), MailData.MailPreview::class.java).also { mailPreview ->
                            mailsList.add(mailPreview)
                        }
                    } else {
                        AppLogger.instance.debug("Schema", "Not valid mail $mail")
                    }
                } catch (e: Exception) {
                    AppLogger.instance.error("Parse", "Not found elements", e)
                }
            }

        }.sortedByDescending { it.date }.let {
            MailData.ListResponse(it, hasNext, hasNew, recents)
        }
    }

}
