package br.com.obnelia.appmail.model.notification

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

/**
 * Conteudo da notificacao de um email novo da conta [email].
 */
class MailNotificationData(
    val email: String,
    val folder: Folder,
    val mailPreview: MailPreview,
    val snippet: String? = mailPreview.snippet
) {
    /**
     * Mesmo id usado para cancelar a notificacao do email.
     */
    val hashId: Int get() = mailPreview.getHashId(email, folder)

    val title: String get() = mailPreview.sender.getDisplayName()

    val contentText: String get() = mailPreview.getDisplaySubject()

    val subText: String get() = email

    val fullContentText: String
        get() = if (snippet.isNullOrBlank()) contentText else "$contentText\n$snippet"
}
