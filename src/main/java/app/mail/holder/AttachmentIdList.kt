/*
 * Carries a list of attachment id strings as one read-only property; nothing stops the list from
 * being empty.
 */
package app.mail.holder

class AttachmentIdList(val attachmentsId: List<String>)
