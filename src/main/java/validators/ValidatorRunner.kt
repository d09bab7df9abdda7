package validators

/**
 * Runs validators over a text in order and stops at the first that fails.
 */
class ValidatorRunner {
    fun run(text: String, validators: List<Validator>): Boolean = validators.all { it.validate(text) }
}
