/*
 * Subclass of TimestampBase that adds nothing and passes its Long straight to the base
 * constructor.
 */
package app.mail.holder

class ElapsedTimestamp(timestamp: Long): TimestampBase(timestamp)
