/*
 * Pairs an email string with a display name string; both are required and non-null.
 */
package app.mail.holder

class EmailNamePair(val email: String, val displayName: String)
