package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import pf.ActionResponse
import pf.JsonMapper

class SignatureAdapter : Adapter<ActionResponse, MailData.SignatureResponse> {

    override fun from(result: ActionResponse): MailData.SignatureResponse {
        val json = result.action()
        // Schema check comes before mapping, so a payload failing "mail-signature-result" throws
        // SchemaValidatorException instead of being mapped into a partial response.
        if (!AppMail.instance.validatorJson.validateJson(json.toString(), SCHEMA)) {
            throw SchemaValidatorException("Not valid mail result " + json)
        }

        return JsonMapper().fromJson(
            json,
            MailData.SignatureResponse::class.java
        )
    }

    companion object {
        const val SCHEMA = "mail-signature-result"
    }

}
