/*
 * Recognizes mailto URIs whose remainder passes isEmail, and strips the scheme to get the address.
 */
package htmleditor

import android.net.Uri
import app.util.isEmail

class MailtoHelper {

    // region Api Methods
    fun isMailto(uri: Uri): Boolean {
        val isMail = uri.scheme == "mailto"
        return isMail && toMailAddress(uri).isEmail()
    }

    fun toMailAddress(uri: Uri): String {
        // Any query part, such as ?subject=x, stays in the result.
        return uri.toString().removePrefix("mailto:")
    }
    // endregion

    // region Companion Object
    companion object
    // endregion
}
