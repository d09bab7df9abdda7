/*
 * Error model holding a message, a code string, a type and an optional draft uid that Gson maps to
 * the JSON name draft_uid. The code is kept as free text, so the Code enums only supply names the
 * string checks compare against.
 */
package br.com.obnelia.appmail.model.error

import com.google.gson.annotations.SerializedName

open class Error (message: String = "", code: String = "UNKNOWN_ERROR", @SerializedName("draft_uid") var draftUid: Long? = null) {

    enum class Code {
        WITHOUT_CONNECTION,
        UNKNOWN_ERROR,
        SCHEMA_VALIDATOR
    }

    var message: String = message
    var code: String = code
    var type: String = ""

    /**
     * The type-taking constructor defaults code to an empty string rather than UNKNOWN_ERROR, and
     * it sets type only after the primary constructor has run.
     */
    constructor(message: String = "", code: String = "", type: String = "", draftUid: Long? = null) : this(message, code, draftUid) {
        this.type = type
    }

    /**
     * These checks compare the raw code text, so any other casing or spelling reads as false.
     */
    val isWithoutConnectionError get() = code == "WITHOUT_CONNECTION"
    val isUnknownError get() = code == "UNKNOWN_ERROR"

    override fun toString(): String {
        return "TYPE:" + type + " CODE:" + code + " MESSAGE:" + message
    }
}
