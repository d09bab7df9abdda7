/*
 * Holds one Long duration; the class does not check its sign or range.
 */
package app.mail.holder

class DurationHolder(val duration: Long)
