/*
 * Wraps a single non-null email string in a read-only property.
 */
package app.mail.holder

class EmailHolder(val email: String)
