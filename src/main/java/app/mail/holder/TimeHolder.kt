/*
 * Wraps one Long under the property time and does not check its range.
 */
package app.mail.holder

class TimeHolder(val time: Long)
