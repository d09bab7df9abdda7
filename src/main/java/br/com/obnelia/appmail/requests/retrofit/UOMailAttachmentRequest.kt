/*
 * Downloads one attachment of a mail as a raw body and delivers it as a File to a weakly held
 * Listener on the main thread. The AttachmentFileCallback registered in init receives the
 * ResponseBody, is tagged with the attachment id, and sits before success, which gets the File.
 * instanceAsObservable wraps the same flow in an RxJava Observable for callers that use streams.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.requests.retrofit.callback.AttachmentFileCallback
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import retrofit2.Call
import retrofit2.Retrofit
import io.reactivex.rxjava3.core.Observable
import okhttp3.ResponseBody
import java.io.File
import java.lang.ref.WeakReference

open class UOMailAttachmentRequest(
    folder: Folder,
    mailPreview: MailAccess,
    attachment: Attachment,
    private val attachmentId: String,
    listener: Listener? = null
) : UORetrofitBaseRequest<ResponseBody, File>(listener ?: SERVICE_NAME) {

    interface Listener {
        fun onMailAttachmentSuccess(file: File, attachmentId: String, filename: String)
        fun onMailAttachmentError(attachmentId: String, filename: String)
    }

    companion object {
        const val SERVICE_NAME: String = "mail_attachment"
        const val SERVICE_PATTERN: String = "[$SERVICE_NAME]"

        fun getTemporaryAttachmentsDirectory(): File =
            File(AppMail.context.cacheDir, "temporary_attachments").apply {
                // Failures are swallowed, so the returned File may point to a directory that does
                // not exist.
                try { mkdirs() } catch (e: Exception) { }
            }

        fun instanceAsObservable(folder: Folder, mailAccess: MailAccess, attachment: Attachment, attachmentId: String): Observable<File> =
            Observable.create<File> {
                val listener = object : Listener {
                    override fun onMailAttachmentSuccess(tempFile: File, attachmentId: String, filename: String) {
                        it.onNext(tempFile)
                        it.onComplete()
                    }
                    override fun onMailAttachmentError(attachmentId: String, filename: String) {
                        // Unqualified Error here is Kotlin's Error, not the model Error used in
                        // the error override below.
                        it.onError(Error("Error to download internal file"))
                        it.onComplete()
                    }
                }
                UOMailAttachmentRequest(folder, mailAccess, attachment, attachmentId, listener).enqueue()
            }
    }

    /**
     * In these initializers folder is the constructor parameter, which shadows the String property
     * declared next.
     */
    override val email: String = folder.userEmail()
    private val folder: String = folder.folderName
    private val uid: Int = mailPreview.uid
    private val cid: String? = attachment.cid
    private val filename: String = attachment.filename

    private val mailService = httpProvider.create(MailService::class.java)
    private val weakListener = WeakReference<Listener?>(listener)

    init {
        addCallbackListener(AttachmentFileCallback(this, attachmentId))
    }

    override fun doRequest(): Call<ResponseBody> =
        mailService.attachment(email, folder, uid, cid, if (cid == null) filename else null)

    override fun success(result: File) {
        executeOnMainThread { weakListener.get()?.onMailAttachmentSuccess(result, attachmentId, filename) }
    }

    override fun error(e: br.com.obnelia.appmail.model.error.Error) {
        super.error(e)
        executeOnMainThread { weakListener.get()?.onMailAttachmentError(attachmentId, filename) }
    }

    override val httpProviderBuilder: Retrofit.Builder
        get() = super.httpProviderBuilder.apply { converterFactories().clear() }

}
