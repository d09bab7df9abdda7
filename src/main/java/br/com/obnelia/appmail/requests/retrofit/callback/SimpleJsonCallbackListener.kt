/*
 * Handles JSON responses wrapped in a response envelope. The body is checked against the response
 * schema, converted to UOResponseJson, and then routed by its error flag. An error with code
 * INVALID_SESSION notifies the listener of an invalid session and then cancels; any other error
 * goes to error. A successful result is converted by the adapter and passed to success, after
 * which any new token is delivered. The listener is held weakly, so every call is skipped once it
 * is collected.
 */
package br.com.obnelia.appmail.requests.retrofit.callback

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.Adapter
import br.com.obnelia.appmail.requests.retrofit.data.UOResponseJson
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import retrofit2.Response
import app.logging.AppLogger
import com.google.gson.JsonElement
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.lang.ref.WeakReference

/**
 * Controller for handle request that have json response.
 */
open class SimpleJsonCallbackListener<R> (listener: Listener<R>?,val adapter: Adapter<JsonObject, R>) : CallbackListener<JsonElement> {
    private val listener = WeakReference(listener)

    companion object {
        const val SCHEMA_RESPONSE = "response"
        // One shared Gson instance, reused by every listener for envelope conversion.
        val JSON_CONVERTER = Gson()
    }

    private fun callSuccess(result: JsonObject) {
        try {
            AppLogger.debug("SimpleJsonCallbackListener::callSuccess","calling success service listener")

            listener.get()?.success(adapter.from(result))

        } catch (e: SchemaValidatorException){
            // Schema failures from the adapter keep their own code, distinct from the
            // UNKNOWN_ERROR used for any other exception.
            onFailure(Error(e.message?:"","SCHEMA_VALIDATOR"))
        } catch (e: Exception) {
            val messageError = e.message.orEmpty()
            AppLogger.error("SimpleJsonCallbackListener::callSuccess",messageError,e)
            onFailure(Error(messageError, "UNKNOWN_ERROR"))
        }
    }

    private fun changeToken(token: String) {
        listener.get()?.newToken(token)
    }

    private fun invalidSession() {
        listener.get()?.invalidSession()
    }

    private fun isValid(json : String,schema : String) : Boolean{
        return AppMail.validatorJson.validateJson(json,schema)
    }

    override fun onCancel() {
        listener.get()?.cancel()
    }

    override fun onFailure(error: Error) {

        AppLogger.debug("SimpleJsonCallbackListener::onFailure", "calling success service listener")
        listener.get()?.error(error)
    }

    override fun onResponse(response: Response<JsonElement>) {
        val json = response.body()?.toString()?:""

        // An absent body becomes an empty string and fails here before any conversion, so the !!
        // below only runs on a non-null body.
        if (json.isEmpty() || !isValid(json, SCHEMA_RESPONSE)) {
            onFailure(Error("Response body is null or is not valid for schema $SCHEMA_RESPONSE [$json]",
                "SCHEMA_VALIDATOR"))
            return
        }

        val response = JSON_CONVERTER.fromJson(response.body()!!.asJsonObject, UOResponseJson::class.java)

        onResponse(response)
    }

    private fun onResponse(json: UOResponseJson) {
        AppLogger.debug("SimpleJsonCallbackListener::onResponse", "receive response on callback listener")
        if (json.isError) {
            val error = json.error!!
            when (error.code) {
                "INVALID_SESSION" -> {
                    invalidSession()
                    onCancel()
                }
                else -> onFailure(error)
            }
        } else {

            callSuccess(json.result!! as JsonObject)
            // Runs after callSuccess even when that call reported a failure, because callSuccess
            // catches its own exceptions.
            json.newToken?.let { changeToken(it.code) }
        }
    }
}
