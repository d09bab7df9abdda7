/*
 * Turns a send error code into a localized title and message, then posts them as an error
 * notification for the account and draft. The context is held weakly, so once it has been
 * collected, notifySendError does nothing. Each known error maps to its own pair of string
 * resources. Null, or any value not listed, falls back to the unknown-error pair.
 */
package app.mailerror

import android.content.Context
import br.com.obnelia.appmail.model.notification.SendMailErrorData
import br.com.obnelia.appmail.requests.retrofit.UOMailSendRequest
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference

class SendErrorNotifier(context: Context) {

    private val contextRef = WeakReference(context)

    /**
     * isRemote decides whether draftId is opened as a server uid or as a local draft id when the
     * notification is tapped.
     */
    fun notifySendError(email: String, draftId: Long, errors: UOMailSendRequest.Errors?, isRemote: Boolean) {
        val context = contextRef.get()
        if (context != null) {
            showSendError(context, email, draftId, errors, isRemote)
        }
    }

    /**
     * title and msg are vals, so every branch of the when must assign both exactly once; the
     * compiler enforces this.
     */
    private fun showSendError(context: Context, email: String, draftId: Long, errors: UOMailSendRequest.Errors?, isRemote: Boolean) {
        val title: String
        val msg: String

        // Matching on the nullable enum lets a null errors value reach the else branch rather than
        // throwing.
        when (errors) {
            UOMailSendRequest.Errors.SPAM -> {
                title = context.getString(R.string.erro_de_envio_spam_titulo)
                msg = context.getString(R.string.erro_de_envio_spam_msg)
            }
            UOMailSendRequest.Errors.BLOCK -> {
                title = context.getString(R.string.erro_de_envio_bloqueado_titulo)
                msg = context.getString(R.string.erro_de_envio_bloqueado_msg)
            }
            UOMailSendRequest.Errors.DOMAIN_REJECTED -> {
                title = context.getString(R.string.erro_de_envio_dominio_titulo)
                msg = context.getString(R.string.erro_de_envio_dominio_msg)
            }
            UOMailSendRequest.Errors.REFERENCE -> {
                title = context.getString(R.string.erro_de_envio_responder_titulo)
                msg = context.getString(R.string.erro_de_envio_responder_msg)
            }
            UOMailSendRequest.Errors.EMPTY_RECIPIENTS -> {
                title = context.getString(R.string.erro_de_envio_destinatario_titulo)
                msg = context.getString(R.string.erro_de_envio_destinatario_msg)
            }
            UOMailSendRequest.Errors.MAX_DESTINATIONS -> {
                title = context.getString(R.string.erro_de_envio_muitos_destinatarios_titulo)
                msg = context.getString(R.string.erro_de_envio_muitos_destinatarios_msg)
            }
            UOMailSendRequest.Errors.MESSAGE_FILE_TOO_BIG -> {
                title = context.getString(R.string.erro_de_envio_tamanho_titulo)
                msg = context.getString(R.string.erro_de_envio_tamanho_msg)
            }
            else -> {
                title = context.getString(R.string.erro_de_envio_desconhecido_titulo)
                msg = context.getString(R.string.erro_de_envio_desconhecido_msg)
            }
        }

        val data = SendMailErrorData(email, draftId, title, msg, isRemote)
        // A new helper is built on each call; it holds only constant fields, so this behaves the
        // same as sharing one instance.
        ErrorNotificationHelper().showErrorNotification(context, data)
    }
}
