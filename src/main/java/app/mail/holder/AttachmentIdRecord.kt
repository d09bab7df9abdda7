/*
 * Holds one attachment id string; two records with the same id are still different objects.
 */
package app.mail.holder

class AttachmentIdRecord(val attachmentId: String)
