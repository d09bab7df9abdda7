package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import pf.m_2

class DefaultAdapter<R>(private val type: Class<R>, private val schema: String? = null) : Adapter<m_2, R> {

    override fun from(result: m_2): R {
        // Runs only when a schema is given. It checks just the "result" member, while the whole
        // object is mapped.
        schema?.run {
            val json = result.t("result").toString()
            if (!AppMail.schemaValidator.isValid(json, this)) {
                throw SchemaValidatorException(json)
            }
        }

        return SimpleJsonCallbackListener.JSON_CONVERTER.l(result.j(), type)
    }

}
