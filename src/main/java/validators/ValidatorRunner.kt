package validators

/**
 * Runs validators in order on a text, stopping at the first that fails.
 */
class ValidatorRunner {
    fun run(validators: List<Validator>, text: String): Boolean = validators.all { it.validate(text) }
}
