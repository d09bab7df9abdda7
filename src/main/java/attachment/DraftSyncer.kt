package attachment

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOMailDetailRequest
import io.reactivex.rxjava3.core.Single

/**
 * Downloads a draft kept on the server ([mail_detail]) so it can be edited. Its attachments are
 * fetched afterwards by the editor (WriteMailController.retryFailedAttachments).
 */
class DraftSyncer(
    private val email: String,
    private val folder: Folder,
    private val mail: MailAccess
) {

    /**
     * Emits the draft on the main thread, or a [DraftSyncException] with the server error.
     */
    fun sync(): Single<Mail> = Single.create { emitter ->
        val listener = object : UOMailDetailRequest.Listener {
            override fun onMailDetailSuccess(email: String, folder: Folder, mail: Mail) {
                emitter.onSuccess(mail)
            }

            override fun onMailDetailError(error: Error) {
                emitter.tryOnError(DraftSyncException(error))
            }
        }
        val request = UOMailDetailRequest(email, folder, mail, listener)
        // The request holds its listener weakly; the cancellable keeps it alive until the result.
        emitter.setCancellable {
            listener.hashCode()
            request.cancel()
        }
        request.enqueue()
    }

    class DraftSyncException(val error: Error) : Exception(error.code)
}
