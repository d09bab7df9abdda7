package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import pf.ActionResponse
import pf.JsonMapper

class UserInfoAdapter : Adapter<ActionResponse, UserData.UserInfo> {

    override fun from(result: ActionResponse): UserData.UserInfo {
        // Only JSON that passes the "user-info" schema reaches the mapper; anything else throws
        // SchemaValidatorException.
        if (!AppMail.instance.validatorJson.validateJson(result.toString(), SCHEMA)) {
            throw SchemaValidatorException("Not valid user info $result")
        }

        return JsonMapper().fromJson(result.toString(), UserData.UserInfo::class.java)
    }

    companion object {
        const val SCHEMA = "user-info"
    }

}
