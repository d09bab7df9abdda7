/*
 * Wraps a name in a StringValue; Java callers reach it through ValueFactory.
 */
@file:JvmName("ValueFactory")

package values

fun create(name: String) = StringValue(name)
