package validators

/**
 * One check on a form field's text.
 */
interface Validator {
    fun validate(text: String): Boolean
}
