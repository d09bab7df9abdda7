package br.com.obnelia.appmail.requests.retrofit.data

import br.com.obnelia.appmail.model.error.Error
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Envelope de toda resposta JSON: {"result": {...}} no sucesso, {"error": {"code": ...}} no erro de
 * negocio, e em qualquer um deles "new_token" quando o servidor troca o token da sessao.
 */
class UOResponseJson(
    val result: JsonElement? = null,
    val error: Error? = null,
    @SerializedName("new_token") val newToken: UserData.Token? = null
) {
    val isError: Boolean get() = error != null
}
