/*
 * Rewrites img elements in HTML using Jsoup. embedDataImages saves base64 data URIs as files
 * through AttachmentManager, points src at a file URL and marks the element with the class
 * uo-from-read-image. copyReadImages takes elements carrying that mark, copies their files into
 * new attachment files, points src at the copy and removes the mark. Both methods return the
 * rewritten HTML with the attachment set; on any error they return the original HTML and an empty
 * set.
 */
package app.attachment

import android.content.ContentResolver
import android.net.Uri
import android.util.Base64
import androidx.core.net.toFile
import app.launcher.AttachmentManager
import app.logging.AppLogger
import app.util.md5
import br.com.obnelia.appmail.model.Attachment
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.select.Elements
import java.io.File
import java.security.NoSuchAlgorithmException
import java.util.regex.Matcher
import java.util.regex.Pattern

class InlineImageParser(private val documents: AttachmentManager) {

    fun copyReadImages(html: String): HtmlWithAttachments {
        val attachs = linkedSetOf<Attachment>()
        var newBody = html

        try {
            val doc: Document = Jsoup.parse(html)
            val inlineImages: Elements = doc.getElementsByClass("uo-from-read-image")

            val attachments = mutableSetOf<Attachment>()

            inlineImages.forEach {
                // Pega o path original usado no inline
                val pathUri: Uri? = Uri.parse(it.attr("src"))

                if (pathUri != null) {
                    // Verifica se attachment é válido
                    val file: File? = pathUri.toFile()

                    if (file != null) {
                        // Copia o arquivo original
                        val newFile = documents.getAttachmentFile(file.name)
                        file.inputStream().use { input -> newFile.outputStream().use { output -> input.copyTo(output) } }

                        val attachment = documents.fromFile(newFile, true)

                        // Atualiza o body e o set de anexos
                        it.attr("src", toFileUrl(attachment))
                        it.removeClass("uo-from-read-image")
                        attachments.add(attachment)
                    }
                }
            }

            // Serialized only after every image succeeds; doc.html() includes the html, head and
            // body wrappers Jsoup adds.
            newBody = doc.html()
            attachs.addAll(attachments)
        } catch (e: Throwable) {
            AppLogger.error("copyInlineReadAttachments", "Error to parse inline images", e)
        }

        return HtmlWithAttachments(newBody, attachs)
    }

    fun embedDataImages(html: String): HtmlWithAttachments {
        val attachs = linkedSetOf<Attachment>()
        var newBody = html

        try {
            val doc: Document = Jsoup.parse(html)
            // Every img with a src is tried; those whose src is not a base64 image data URI stay
            // unchanged because convertDataUri returns null.
            val inlineImages = doc.body().allElements.filter { it.tagName() == "img" && it.hasAttr("src") }

            val attachments = mutableSetOf<Attachment>()

            inlineImages.forEach {
                convertDataUri(it)?.let { result ->
                    it.attr("src", toFileUrl(result.attachment))
                    it.addClass("uo-from-read-image")

                    attachments.add(result.attachment)
                }
            }

            newBody = doc.html()
            attachs.addAll(attachments)
        } catch (e: Throwable) {
            AppLogger.error("parseHtml", "Error to parse inline images", e)
        }

        return HtmlWithAttachments(newBody, attachs)
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun convertDataUri(img: Element): DataUri? {
        // For src "data:image/png;base64,AAAA", group 1 is "png" and replaceFirst strips the
        // prefix, leaving "AAAA" as the payload.
        val matcher: Matcher = dataUriPattern.matcher(img.attr("src"))

        if (matcher.find()) {
            val base64String = matcher.replaceFirst("")
            val imageExtension = matcher.group(1)

            val imgBytes = Base64.decode(base64String, Base64.DEFAULT)
            // The name is the payload's md5 plus the extension, so identical images get the same
            // file name.
            val attachment = documents.writeBytesToFile("${base64String.md5()}.$imageExtension",imgBytes)

            val attach = documents.fromFile(attachment, true)
            return DataUri(attach)
        }

        return null
    }

    class HtmlWithAttachments(val html: String, val attachments: Set<Attachment>)

    private class DataUri(val attachment: Attachment)

    companion object {
        /**
         * The captured type runs up to ';' and may not contain '/' or '\'.
         */
        private val dataUriPattern = Pattern.compile("data:image/([^;/\\\\]*);base64,")

        fun toFileUrl(attachment: Attachment) = "${ContentResolver.SCHEME_FILE}://${attachment.encodedPath}"
    }
}
