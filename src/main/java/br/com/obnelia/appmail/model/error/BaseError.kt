/*
 * Error subtype with empty message and code and the fixed type "base".
 */
package br.com.obnelia.appmail.model.error

class BaseError : Error("", "", TYPE) {
    companion object {
        const val TYPE = "base"
    }
    enum class Code {
        INVALID_SESSION
    }
}
