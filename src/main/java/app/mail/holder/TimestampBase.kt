/*
 * Abstract, so it cannot be created directly; each subclass passes the Long timestamp through its
 * constructor.
 */
package app.mail.holder

abstract class TimestampBase(val timestamp: Long)
