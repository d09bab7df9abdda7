package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import pf.m_2

class LoginAdapter : Adapter<m_2, UserData.Token> {

    override fun from(result: m_2): UserData.Token {
        val json = result.toString()
        // The whole response is validated, but only its "token" member is mapped.
        if (!AppMail.schemaValidator.isValid(json, SCHEMA)) {
            throw SchemaValidatorException(json)
        }

        return SimpleJsonCallbackListener.JSON_CONVERTER.l(result.y("token"), UserData.Token::class.java)
    }

    companion object {
        const val SCHEMA = "login-result"
    }
}
