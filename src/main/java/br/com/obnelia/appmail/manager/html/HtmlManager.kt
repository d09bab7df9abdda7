package br.com.obnelia.appmail.manager.html

import app.attachment.AttachmentUtils
import app.logging.AppLogger
import util.encodeBase64
import br.com.obnelia.appmail.model.MimeTypeMail
import pf.e_2
import wj.f_2
import yj.b_2
import java.util.StringTokenizer

class HtmlManager private constructor() {

    companion object {

        val instance: HtmlManager by lazy {
            return@lazy HtmlManager()
        }

        private const val COMPOSE_TEMPLATE_FILE = "html/compose-template.html"
        private const val SAFETY_HTML_FILE = "html/safety_html.json"
        private const val SAFETY_HTML = "safety_html"
    }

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

        return composeTemplate.replaceFirst("$1", encodeBase64(processedReply))
    }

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
    private fun inlineCss(html: String): f_2 {

        try {

            val document = tj.a_2.c(html).t1()

            document.d1("style").forEach { element ->

                element.x0()[0].s0().splitToSequence(
                    "\n", "\r", "\r\n"
                ).joinToString("").also {

                    val st = StringTokenizer(it, "{}")

                    while (st.countTokens() > 1) {

                        val selector = st.nextToken().trim()
                        val property = st.nextToken().trim()

                        if (selector.isBlank() || selector.startsWith("@")) {
                            continue
                        }

                        val elements = try {

                            document.d1(selector)

                        } catch (e: Throwable) {

                            null
                        }

                        elements?.forEach { it ->

                            if (tagsAcceptStyle.contains(it.i1())) {

                                val style = it.d("style")
                                it.h0("style", concatenateProperties(style, property))
                            }
                        }
                    }
                }

                element.K()
            }

            return document

        } catch (e: Throwable) {

            AppLogger.error("inlineCss", "error parse html", e)
            return tj.a_2.c("")
        }
    }

    private fun jsonToSafetyHtmlObject(json: String): SafetyHtml {
        return try {
            e_2().i(json, SafetyHtml::class.java)!!
        } catch (e: Throwable) {
            SafetyHtml(mutableListOf(), mutableListOf())
        }
    }

    private val tagsAcceptStyle: List<String> by lazy {
        safetyHtml.tags.mapNotNull { tag ->
            if (tag.attributes.contains("style")) tag.name else null
        }
    }

    private val safetyHtml: SafetyHtml by lazy {

        val jsonSafetyHtml: String = getConfig<String>(SAFETY_HTML) ?: ""

        val json = jsonSafetyHtml.ifEmpty {
            fileAssetsToString(SAFETY_HTML_FILE)
        }

        jsonToSafetyHtmlObject(json)
    }

    private val whitelist: b_2 by lazy {

        var whitelistSafety = b_2()
            .c(*safetyHtml.tags.map { it.name }.toTypedArray())

        safetyHtml.tags.forEach { ca ->
            if (ca.attributes.isNotEmpty()) {
                whitelistSafety = whitelistSafety.a(ca.name, *ca.attributes.toTypedArray())
            }
        }

        safetyHtml.protocols.forEach { cp ->
            if (cp.allows.isNotEmpty()) {
                whitelistSafety =
                    whitelistSafety.b(cp.tag, cp.attribute, *cp.allows.toTypedArray())
            }
        }

        whitelistSafety
    }

    fun prepareHtmlToSend(data: String, mimeType: String, imgInLine: Boolean): String {

        return try {

            if (mimeType != MimeTypeMail.HTML.value) {
                return data
            }

            val document = tj.a_2.c(data)

            document.y0("content-all-uol")
                ?.X0("id") //remove
                ?.X0("contenteditable") //remove
                ?.X0("placeholder") //remove

            document.y0("content-compose-uol")?.X0("id") //remove
            document.y0("content-signature-uol")?.X0("id") //remove
            document.y0("content-reply-uol")?.X0("id") //remove

            document.tagImgWithoutProxy()

            if (imgInLine.not()) {
                document.y0("content-reply-uol")?.K()
            }

            val composeHtml = document.m1().D0()

            return composeHtml

        } catch (e: Throwable) {

            AppLogger.error("prepareHtmlToSend", "error parse html", e)
            ""
        }
    }

    fun prepareHtmlToRead(html: String): String {

        return try {

            val document = tj.a_2.c(html).t1()

            document.addTagViewport()
            document.tagImgWithProxy()
            document.darkFeature()

            return document.B()

        } catch (e: Throwable) {

            AppLogger.error("prepareHtmlToRead", "error parse html", e)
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

        return if (mimeType == MimeTypeMail.HTML.value) {

            var replyHeader = "<div><hr>"
            replyHeader += "<b>Assunto:</b> ${escapeHtml(subject)}<br>"
            replyHeader += "<b>De:</b> ${escapeHtml(from)}<br>"
            replyHeader += "<b>Enviado em:</b> ${escapeHtml(date)}<br>"
            replyHeader += if (to.isNotEmpty()) "<b>Para:</b> ${escapeHtml(to)}<br>" else ""
            replyHeader += if (cc.isNotEmpty()) "<b>Cópia:</b> ${escapeHtml(cc)}" else ""
            replyHeader += "<br></div>"

            val document = inlineCss(data)

            document.A0("title")?.m() //remove
            document.A0("meta")?.m() //remove

            document.tagImgWithProxy()

            "$replyHeader" + document.m1().j1("div").B()

        } else {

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

            val document = tj.a_2.c(html).t1()

            document.addTagViewport()

            val bodyStyle = document.m1().d("style")
            document.h0("data-theme", "light")
            document.m1().h0("style", "$bodyStyle;margin: 0; padding: 0;")

            removeBySelect.forEach { selector ->
                document.d1(selector).m()
            }

            val element = document

            return element.B()

        } catch (e: Throwable) {

            AppLogger.error("prepareHtmlToRead", "error parse html", e)
            html
        }
    }

    fun sanitizerSafety(html: String): String {

        val bodySanitizer = tj.a_2.b(html, whitelist)

        AppLogger.debug("SAFETY_HTML", bodySanitizer)

        return bodySanitizer
    }

    fun resumeHtml(html: String, default: String): String {

        return try {

            tj.a_2.c(html).m1().k1()

        } catch (e: Throwable) {

            AppLogger.error("resumeHtml", "error parse html", e)
            default
        }

    }

    fun writeSignature(signature: String, placeholder: String): String? {

        AppLogger.debug("writeMail", "signature: $signature")

        val template = getComposeMailTemplate()

        return try {

            val document = tj.a_2.c(template)

            val contentAll = document.y0("content-all-uol")

            if (contentAll != null) {

                contentAll.m0().m()

                contentAll.h0("placeholder", placeholder)

                contentAll.y0("content-all-uol")?.Q0(signature)
            }

            document.y0("content-reply-uol")?.K()

            return document.B()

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

        val templateWithReply = if (mimeTypeReply != null && reply != null) {
            contentReplaceReply(template, reply, mimeTypeReply)
        } else {
            template
        }

        return try {

            val document = tj.a_2.c(templateWithReply)

            document.y0("content-compose-uol").Q0(initial)
            document.y0("content-signature-uol").c0(signature)

            document.B()

        } catch (e: Throwable) {

            AppLogger.error("writeMail", "error parse html", e)
            null
        }
    }

    fun writeMailDraft(compose: String): String? {

        val template = getComposeMailTemplate()

        val draft = try {
            tj.a_2.c(compose)
                .D0()
        } catch (e: Throwable) {
            AppLogger.error("writeMailDraft", "error parse html", e)
            ""
        }

        return try {

            val document = tj.a_2.c(template)

            document.y0("content-all-uol").also {
                it.m0().m()
                it.Q0(draft)
            }

            return document.B()

        } catch (e: Throwable) {

            AppLogger.error("writeMailDraft", "error parse html", e)
            null
        }
    }
}
