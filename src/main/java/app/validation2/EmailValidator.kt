package app.validation2

import java.util.regex.Matcher
import java.util.regex.Pattern

object EmailValidator {

    /**
     * Matches the whole string only. The first character cannot be a dot, and each trailing domain
     * label is 2–26 characters.
     */
    private val EMAIL_PATTERN: Pattern = Pattern.compile(
        "^[a-zA-Z0-9\\+\\_\\%\\-\\+\\=\\/\\*\\<\\\"\\'][a-zA-Z0-9\\+\\.\\_\\%\\-\\+\\=\\/\\*\\<\\\"\\']{0,256}@[a-zA-Z0-9][a-zA-Z0-9\\-\\.\\_]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{1,25})+\$"

    )

    fun isValid(email: String): Boolean {
        val matcher: Matcher? = EMAIL_PATTERN.matcher(email)
        return matcher?.matches() ?: false
    }
}
