package rules

import app.validation2.EmailValidator
import validators.Validator

/**
 * The text is a well-formed e-mail address.
 */
class EmailFormatValidator : Validator {
    override fun validate(text: String): Boolean = EmailValidator.isValid(text)
}
