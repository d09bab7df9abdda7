/*
 * Wraps a single attachment id string in a read-only property so it can be passed as one object.
 */
package app.mail.holder

class AttachmentIdHolder(val attachmentId: String)
