/*
 * Builds and reshapes the HTML of mail messages with Jsoup: it fills a compose template read from
 * the app assets, prepares HTML for reading, replying, sending and newsletters, and sanitizes it
 * against a configurable safelist. The template-based writers and prepareHtmlToSend all work on
 * elements found by fixed ids in that template. The writers fill those elements, and
 * prepareHtmlToSend later strips the ids and editing attributes before sending. The safelist and
 * the set of tags allowed to keep a style attribute come from one lazily loaded SafetyHtml config,
 * which is read once and then cached for the life of the singleton.
 */
package br.com.obnelia.appmail.manager.html

import app.attachment.AttachmentUtils
import app.logging.AppLogger
import app.util.encodeBase64
import br.com.obnelia.appmail.model.MimeTypeMail
import com.google.gson.Gson
import org.jsoup.nodes.Document
import org.jsoup.safety.Safelist
import org.jsoup.Jsoup
import br.com.obnelia.appmail.AppMail
import java.util.StringTokenizer

/**
 * Singleton reached through instance; the private constructor means the lazy config below is
 * loaded at most once per process.
 */
class HtmlManager private constructor() {

    companion object {

        val instance: HtmlManager by lazy {
            return@lazy HtmlManager()
        }

        private const val COMPOSE_TEMPLATE_FILE = "html/compose-template.html"
        private const val SAFETY_HTML_FILE = "html/safety_html.json"
        private const val SAFETY_HTML = "safety_html"
    }

    /**
     * Joins two CSS declaration lists, adding ";" only when the current one is non-blank and lacks
     * it. For example, "color:red" plus "font-size: 12px;   margin:0" gives "color:red;font-size:
     * 12px; margin:0". The new text is not trimmed; only runs of two or more whitespace characters
     * collapse to one space.
     */
    private fun concatenateProperties(current: String, new: String): String {

        val currentProperties = current.trim()
        val newProperties = new.replace("\\s{2,}".toRegex(), " ")

        return if (currentProperties.isBlank() || currentProperties.endsWith(";"))
            "$currentProperties$newProperties"
        else
            "$currentProperties;$newProperties"
    }

    private fun contentReplaceReply(
        composeTemplate: String,
        reply: String,
        mimeTypeReply: String
    ): String {

        val processedReply: String = if (mimeTypeReply != MimeTypeMail.HTML.value) {
            "<pre>$reply</pre>"
        } else {
            reply
        }

        // Kotlin's String.replaceFirst with a String argument is literal, so this swaps the first
        // "$1" marker in the template for the Base64 form of the reply. A plain-text reply is
        // wrapped in pre so its line breaks survive.
        return composeTemplate.replaceFirst("$1", processedReply.encodeBase64())
    }

    /**
     * Escapes the five HTML-special characters so header values render as text; for example, a<b
     * becomes a&lt;b.
     */
    private fun escapeHtml(text: String): String {
        val builder = StringBuilder(text.length)
        text.forEach { c ->
            when (c) {
                '&' -> builder.append("&amp;")
                '<' -> builder.append("&lt;")
                '>' -> builder.append("&gt;")
                '"' -> builder.append("&quot;")
                '\'' -> builder.append("&#39;")
                else -> builder.append(c)
            }
        }
        return builder.toString()
    }

    private fun fileAssetsToString(fileName: String): String {
        return AttachmentUtils().readAssetText(fileName)
    }

    private fun getComposeMailTemplate(): String {
        return fileAssetsToString(COMPOSE_TEMPLATE_FILE)
    }

    // Moves the rules of each <style> block into the style attribute of the matching elements
    private fun inlineCss(html: String): Document {

        try {

            // On a parse or processing failure this returns an empty document, so callers get an
            // empty body instead of an exception.
            val document = Jsoup.parse(html).normalise()

            // After its rules are copied onto elements, each style block is removed, so the result
            // keeps only inline styles.
            document.select("style").forEach { element ->

                (element.dataNodes().firstOrNull()?.getWholeData() ?: "").splitToSequence(
                    "\n", "\r", "\r\n"
                ).joinToString("").also {

                    // Splitting on braces yields alternating selector and body tokens; for
                    // example, "p{color:red}a{x:y}" gives p, color:red, a, x:y, and the loop reads
                    // them in pairs while at least two remain.
                    val st = StringTokenizer(it, "{}")

                    while (st.countTokens() > 1) {

                        val selector = st.nextToken().trim()
                        val property = st.nextToken().trim()

                        // At-rules and empty selectors are skipped, but their body token has
                        // already been consumed, so the pairing stays aligned.
                        if (selector.isBlank() || selector.startsWith("@")) {
                            continue
                        }

                        val elements = try {

                            // A selector that Jsoup cannot parse throws; it is mapped to null so
                            // only that rule is skipped.
                            document.select(selector)

                        } catch (e: Throwable) {

                            null
                        }

                        elements?.forEach { it ->

                            if (tagsAcceptStyle.contains(it.tagName())) {

                                val style = it.attr("style")
                                it.attr("style", concatenateProperties(style, property))
                            }
                        }
                    }
                }

                element.remove()
            }

            return document

        } catch (e: Throwable) {

            AppLogger.error("inlineCss", "error parse html", e)
            return Jsoup.parse("")
        }
    }

    /**
     * Any parse failure, including a null result hit by !!, yields an empty config, which makes
     * the safelist allow no tags.
     */
    private fun jsonToSafetyHtmlObject(json: String): SafetyHtml {
        return try {
            Gson().fromJson(json, SafetyHtml::class.java)!!
        } catch (e: Throwable) {
            SafetyHtml(mutableListOf(), mutableListOf())
        }
    }

    /**
     * Names of every configured tag whose allowed attributes include style.
     */
    private val tagsAcceptStyle: List<String> by lazy {
        safetyHtml.tags.mapNotNull { tag ->
            if (tag.attributes.contains("style")) tag.name else null
        }
    }

    private val safetyHtml: SafetyHtml by lazy {

        // The remote config value under the safety_html key takes priority; a null or empty value
        // falls back to the bundled asset file.
        val jsonSafetyHtml: String = AppMail.configFirebaseManager.get<String>(SAFETY_HTML) ?: ""

        val json = jsonSafetyHtml.ifEmpty {
            fileAssetsToString(SAFETY_HTML_FILE)
        }

        jsonToSafetyHtmlObject(json)
    }

    private val whitelist: Safelist by lazy {

        // Starts from an empty Safelist and adds the configured tags, then per-tag attributes,
        // then per-tag-and-attribute URL protocols; entries with empty lists are skipped.
        var whitelistSafety = Safelist()
            .addTags(*safetyHtml.tags.map { it.name }.toTypedArray())

        safetyHtml.tags.forEach { tag ->
            if (tag.attributes.isNotEmpty()) {
                whitelistSafety = whitelistSafety.addAttributes(tag.name, *tag.attributes.toTypedArray())
            }
        }

        safetyHtml.protocols.forEach { protocol ->
            if (protocol.allows.isNotEmpty()) {
                whitelistSafety =
                    whitelistSafety.addProtocols(protocol.tag, protocol.attribute, *protocol.allows.toTypedArray())
            }
        }

        whitelistSafety
    }

    fun prepareHtmlToSend(data: String, mimeType: String, imgInLine: Boolean): String {

        return try {

            // Non-HTML bodies are sent unchanged.
            if (mimeType != MimeTypeMail.HTML.value) {
                return data
            }

            val document = Jsoup.parse(data)

            // Strips the template's ids and editing attributes so the sent HTML carries no compose
            // markers.
            document.getElementById("content-all-uol")
                ?.removeAttr("id") //remove
                ?.removeAttr("contenteditable") //remove
                ?.removeAttr("placeholder") //remove

            document.getElementById("content-compose-uol")?.removeAttr("id") //remove
            document.getElementById("content-signature-uol")?.removeAttr("id") //remove
            // removeAttr returns the element itself, so contentReply is the reply container, or
            // null when the template has none.
            val contentReply = document.getElementById("content-reply-uol")?.removeAttr("id") //remove

            document.tagImgWithoutProxy()

            // Without inline images the quoted reply is dropped from the outgoing body.
            if (imgInLine.not()) {
                contentReply?.remove()
            }

            // Only the body's inner HTML is returned; the head is discarded, and any failure
            // returns an empty string.
            val composeHtml = document.body().html()

            return composeHtml

        } catch (e: Throwable) {

            AppLogger.error("prepareHtmlToSend", "error parse html", e)
            ""
        }
    }

    fun prepareHtmlToRead(html: String): String {

        return try {

            val document = Jsoup.parse(html).normalise()

            document.addTagViewport()
            document.tagImgWithProxy()
            document.darkFeature()

            return document.outerHtml()

        } catch (e: Throwable) {

            AppLogger.error("prepareHtmlToRead", "error parse html", e)
            // On failure the original HTML is shown as is.
            html
        }
    }

    fun prepareHtmlToWrite(
        subject: String,
        from: String,
        to: String,
        cc: String,
        date: String,
        data: String,
        mimeType: String
    ): String {

        // In the HTML branch the header values are escaped. The To and Cc lines appear only when
        // non-empty, and the Cc line has no br of its own because the closing "<br></div>"
        // supplies one.
        return if (mimeType == MimeTypeMail.HTML.value) {

            var replyHeader = "<div><hr>"
            replyHeader += "<b>Assunto:</b> ${escapeHtml(subject)}<br>"
            replyHeader += "<b>De:</b> ${escapeHtml(from)}<br>"
            replyHeader += "<b>Enviado em:</b> ${escapeHtml(date)}<br>"
            replyHeader += if (to.isNotEmpty()) "<b>Para:</b> ${escapeHtml(to)}<br>" else ""
            replyHeader += if (cc.isNotEmpty()) "<b>Cópia:</b> ${escapeHtml(cc)}" else ""
            replyHeader += "<br></div>"

            // The quoted message has its style blocks inlined first, so its look survives when it
            // is nested inside another document.
            val document = inlineCss(data)

            document.getElementsByTag("title")?.remove() //remove
            document.getElementsByTag("meta")?.remove() //remove

            document.tagImgWithProxy()

            "$replyHeader" + document.body().tagName("div").outerHtml()

        } else {

            // In the plain-text branch the fields are joined with newlines and no escaping, with
            // the original text after a blank line.
            var replyHeader = ""
            replyHeader += "_____________________\n"
            replyHeader += "Assunto: $subject\n"
            replyHeader += "De: $from\n"
            replyHeader += "Enviado em: $date\n"
            replyHeader += if (to.isNotEmpty()) "Para: $to\n" else ""
            replyHeader += if (cc.isNotEmpty()) "Cópia: $cc\n" else ""
            replyHeader += "\n$data\n"

            return replyHeader
        }
    }

    fun prepareNewsletter(html: String, removeBySelect: List<String>): String {

        return try {

            val document = Jsoup.parse(html).normalise()

            document.addTagViewport()

            val bodyStyle = document.body().attr("style")
            document.attr("data-theme", "light")
            // Appends the margin reset to any existing body style; an empty style gives ";margin:
            // 0; padding: 0;".
            document.body().attr("style", "$bodyStyle;margin: 0; padding: 0;")

            // Each selector's matches are removed. A selector Jsoup rejects throws, which ends up
            // returning the untouched input.
            removeBySelect.forEach { selector ->
                document.select(selector).remove()
            }

            val element = document

            return element.outerHtml()

        } catch (e: Throwable) {

            AppLogger.error("prepareHtmlToRead", "error parse html", e)
            html
        }
    }

    fun sanitizerSafety(html: String): String {

        // Jsoup.clean keeps only the tags, attributes and protocols in the config-driven whitelist
        // and returns the cleaned body fragment.
        val bodySanitizer = Jsoup.clean(html, whitelist)

        AppLogger.debug("SAFETY_HTML", bodySanitizer)

        return bodySanitizer
    }

    fun resumeHtml(html: String, default: String): String {

        return try {

            // Returns only the visible body text, as a preview; on failure the caller's default is
            // used.
            Jsoup.parse(html).body().text()

        } catch (e: Throwable) {

            AppLogger.error("resumeHtml", "error parse html", e)
            default
        }

    }

    fun writeSignature(signature: String, placeholder: String): String? {

        AppLogger.debug("writeMail", "signature: $signature")

        val template = getComposeMailTemplate()

        return try {

            val document = Jsoup.parse(template)

            val contentAll = document.getElementById("content-all-uol")

            if (contentAll != null) {

                // The template's children are cleared before the signature is added, so a new
                // message starts with only the placeholder and signature.
                contentAll.children().remove()

                contentAll.attr("placeholder", placeholder)

                contentAll.getElementById("content-all-uol")?.prepend(signature)
            }

            // A message that starts from a signature has no quoted reply.
            document.getElementById("content-reply-uol")?.remove()

            return document.outerHtml()

        } catch (e: Throwable) {

            AppLogger.error("writeSignature", "error parse html", e)
            null
        }
    }

    fun writeMail(
        initial: String,
        signature: String,
        mimeTypeReply: String?,
        reply: String?
    ): String? {

        AppLogger.debug("writeMail", "signature: $signature")
        AppLogger.debug("writeMail", "mimeType: $mimeTypeReply")
        AppLogger.debug("writeMail", "reply: $reply")

        val template = getComposeMailTemplate()

        // The reply is injected only when both its MIME type and its text are present; otherwise
        // the "$1" marker stays in the template.
        val templateWithReply = if (mimeTypeReply != null && reply != null) {
            contentReplaceReply(template, reply, mimeTypeReply)
        } else {
            template
        }

        return try {

            val document = Jsoup.parse(templateWithReply)

            // The !! makes a template without these ids fail into the catch, which returns null.
            document.getElementById("content-compose-uol")!!.prepend(initial)
            document.getElementById("content-signature-uol")!!.append(signature)

            document.outerHtml()

        } catch (e: Throwable) {

            AppLogger.error("writeMail", "error parse html", e)
            null
        }
    }

    fun writeMailDraft(compose: String): String? {

        val template = getComposeMailTemplate()

        val draft = try {
            // The stored draft is parsed and re-serialized through Jsoup before it replaces the
            // template content; if parsing fails the container is emptied and nothing is inserted.
            Jsoup.parse(compose)
                .html()
        } catch (e: Throwable) {
            AppLogger.error("writeMailDraft", "error parse html", e)
            ""
        }

        return try {

            val document = Jsoup.parse(template)

            document.getElementById("content-all-uol")!!.also {
                it.children().remove()
                it.prepend(draft)
            }

            return document.outerHtml()

        } catch (e: Throwable) {

            AppLogger.error("writeMailDraft", "error parse html", e)
            null
        }
    }
}
