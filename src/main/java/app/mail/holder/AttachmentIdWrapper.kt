/*
 * Wraps one attachment id string behind a read-only val and does not check what the string
 * contains.
 */
package app.mail.holder

class AttachmentIdWrapper(val attachmentId: String)
