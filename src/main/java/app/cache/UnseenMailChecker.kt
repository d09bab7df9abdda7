/*
 * Fetches unseen mail previews for an email and folder and turns each one into a notification.
 * requestUnseen enqueues the request with this singleton as the listener. On success, one
 * EmailFolderPair event is posted when any preview arrived, and a missing-folder error retries
 * once with the inbox.
 */
package app.cache

import org.greenrobot.eventbus.EventBus
import app.logging.AppLogger
import app.mail.holder.EmailFolderPair
import app.notification.MailNotifier
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.notification.MailNotificationData
import br.com.obnelia.appmail.requests.retrofit.UOMailUnseenRequest

class UnseenMailChecker private constructor() : UOMailUnseenRequest.Listener {

    override fun onMailUnseenSuccess(folder: String, email: String, mails: Array<MailPreview>) {
        AppLogger.info("onMailUnseenSuccess", "folder: $folder email: $email size unseen: ${mails.size}")
        // One Folder is built from the name and shared by every notification and the event.
        val foldertmp = folderByName(folder)
        for (mailPreview in mails) {
            val mailNotificationData = MailNotificationData(email, foldertmp, mailPreview)
            createNotification(mailNotificationData)
        }
        if (!mails.isNullOrEmpty()) {
            EventBus.getDefault().post(EmailFolderPair(email, foldertmp.folderName))
        }
    }

    override fun onMailUnseenError(error: Error, folder: String, email: String) {
        if (error.code == "FOLDER_DOES_NOT_EXIST") {
            val inbox = Folder.folderInbox()
            // The case-insensitive check stops the retry from repeating when the inbox itself is
            // missing; other errors are only logged.
            if (!folder.equals(inbox.folderName,true)) {
                requestUnseen(email, inbox.folderName)
            }
        }
        AppLogger.warn("onMailUnseenError", error.toString())
    }

    fun requestUnseen(email: String, folder: String) {
        UOMailUnseenRequest(email, folder, this@UnseenMailChecker).enqueue()
    }

    fun createNotification(mailNotificationData: MailNotificationData) {
        val context = AppMail.context
        // The notifier is built with the application context taken from AppMail.
        MailNotifier(context, mailNotificationData)
            AppLogger.info("createNotification", "notification created with success")
    }

    fun folderByName(folderName: String): Folder {
        // Only the inbox name, compared ignoring case, maps to INBOX; every other name is treated
        // as a user folder.
        val type = if (folderName.equals(Folder.folderInbox().folderName, true)) {
            Folder.FolderType.INBOX
        } else {
            Folder.FolderType.USER
        }
        return Folder(folderName, type.value, false, 0)
    }

    companion object {
        val instance: UnseenMailChecker by lazy { UnseenMailChecker() }
    }
}
