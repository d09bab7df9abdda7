package br.com.obnelia.appmail.model.notification

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

/**
 * Falha no envio do email [draftId] da conta [email]; [isRemote] indica rascunho do servidor.
 */
class SendMailErrorData(
    val email: String,
    val draftId: Long,
    val title: String,
    val msg: String,
    val isRemote: Boolean
) {
    val titleWithStyle: CharSequence
        get() = SpannableString(title).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
}
