/*
 * Pairs a nullable Long with a Boolean flag; number may be null whatever value enabled has.
 */
package app.mail.holder

class OptionalLongFlag(val number: Long?, val enabled: Boolean)
