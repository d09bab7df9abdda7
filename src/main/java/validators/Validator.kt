package validators

/**
 * One check of a form field's text.
 */
interface Validator {
    fun validate(text: String): Boolean
}
