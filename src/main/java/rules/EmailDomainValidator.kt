package rules

import validators.Validator

/**
 * The domain after the last "@" has at least two labels and a top-level label of two or more
 * letters.
 */
class EmailDomainValidator : Validator {
    override fun validate(text: String): Boolean {
        val domain = text.substringAfterLast('@', "")
        val labels = domain.split('.')
        return labels.size >= 2 && labels.all { it.isNotEmpty() } &&
            labels.last().length >= 2 && labels.last().all { it.isLetter() }
    }
}
