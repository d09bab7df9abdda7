/*
 * Collects rules, each pairing validators, a resolved message and an error writer with a text
 * accessor. validate evaluates every rule and stores each result on it. reportErrors then writes
 * messages only for failed rules, and clearErrors writes null to every writer.
 */
package app.validation

import android.content.Context
import validators.Validator
import validators.ValidatorRunner

class FormValidator(
    private val context: Context
) {

    private val runner = ValidatorRunner()

    /**
     * Keys are Rule objects compared by identity, and insertion order decides the order in which
     * errors are written.
     */
    private val rules = LinkedHashMap<Rule, () -> String>()

    private var valid = true

    private fun isValid(rule: Rule, textAccessor: () -> String): Boolean {
        // A rule passes only if every validator accepts, so an empty list passes. The text is read
        // again for each validator, and checking stops at the first failure.
        return rule.validators.all { it.validate(textAccessor()) }
    }

    fun addRule(
        textAccessor: () -> String,
        messageId: Int,
        validator: Validator,
        writeError: (String?) -> Unit
    ) {
        addRules(textAccessor, messageId, listOf(validator), writeError)
    }

    fun addRules(
        textAccessor: () -> String,
        messageId: Int,
        validators: List<Validator>,
        writeError: (String?) -> Unit
    ) {
        val message = context.getString(messageId)
        val rule = Rule(validators, message, writeError)
        rules[rule] = textAccessor
    }

    fun clearErrors() {
        rules.forEach { (rule, _) ->
            rule.writeError(null)
        }
    }

    fun reportErrors() {
        // Uses results from the last validate call; before any call every rule counts as valid, so
        // nothing is written.
        rules.forEach { (rule, _) ->
            if (!rule.valid) {
                rule.writeError(rule.messageError)
            }
        }
    }

    fun validate(): Boolean {
        valid = true
        // Every rule is evaluated even after one fails, so each has a current result for
        // reportErrors.
        rules.forEach { (rule, textAccessor) ->
            rule.valid = isValid(rule, textAccessor)
            if (valid && !rule.valid) {
                valid = false
            }
        }
        return valid
    }

    private class Rule(
        val validators: List<Validator>,
        val messageError: String,
        val writeError: (String?) -> Unit
    ) {
        // Result of the most recent validation run
        var valid = true
    }
}
