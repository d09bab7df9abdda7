/*
 * Subclass of TimestampBase that adds nothing and passes its Long to the base constructor.
 */
package app.mail.holder

class ScheduledTimestamp(timestamp: Long) : TimestampBase(timestamp)
