/*
 * Pairs an email string with a folder string; both are non-null and stored as given.
 */
package app.mail.holder

class EmailFolderPair(val email: String, val folder: String)
