package br.com.obnelia.appmail

import br.com.obnelia.appmail.model.Attachment
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Caso o arquivo não exista, a variável [fileAttach] permanecerá nula, deste modo, o anexo será
 * apenas ignorado e o processo de email continua.
 * */
class AttachFileCallback(
    private val activity: FeedbackActivity,
    private val fileAttach: Ref.ObjectRef<Attachment>) : (File?) -> Unit {
    /**
     * The mail is sent even without a file; the element then stays as it was, null from
     * validateAndSend, and no attachment is added.
     */
    override operator fun invoke(file: File?) {
        file?.let {
            fileAttach.element = Attachment(it.name, it.length(), it.extension, it.absolutePath)
        }
        activity.hideLoadingDialog()
        activity.sendMail(fileAttach.element)
    }
}
