package br.com.obnelia.appmail

import java.io.File

/**
 * Caso o arquivo não exista, a variável [FeedbackActivity.attachedFile] permanecerá nula e
 * nenhum arquivo será aberto.
 * */
class FilePickedCallback(private val activity: FeedbackActivity) : (File?) -> Unit {
    /**
     * Runs on both paths; a null file also clears attachedFile.
     */
    override operator fun invoke(file: File?) {
        activity.hideLoadingDialog()
        activity.attachedFile = file
        file?.let { activity.openFile(it) }
    }
}
