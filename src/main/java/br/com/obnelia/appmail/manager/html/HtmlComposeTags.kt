/*
 * Holds element ids for the compose page and builds JavaScript call strings for it; callers must
 * evaluate the returned text themselves.
 */
package br.com.obnelia.appmail.manager.html

import app.util.encodeBase64

object HtmlComposeTags {
  const val COMPOSE_ID = "content-compose-uol"
  const val SIGNATURE_ID = "content-signature-uol"
  const val REPLY_ID = "content-reply-uol"
  const val ALL_ID = "content-all-uol"

  /**
   * The signature must already be Base64 and is inserted into the quotes unchanged.
   */
  fun jsChangeSignature(signatureBase64: String) = "changeSignature('$signatureBase64')"

  fun jsEditorIsReady() = "editorIsReady()"

  fun jsDarkMode(isDarkMode: Boolean) = "darkTheme($isDarkMode)"

  /**
   * Strings are quoted without escaping; other values use toString, e.g. format('size', 3).
   */
  fun jsFormat(name: String, value: Any) = "format('$name', ${if (value is String) "'$value'" else value.toString()})"

  fun jsGetHtml() = "getHtml()"

  /**
   * Unlike jsFormat, the path is Base64-encoded before it goes into the quotes.
   */
  fun jsInsertImage(path: String) = "insertImage('${path.encodeBase64()}')"

  fun jsRemoveFormat() = "removeFormat()"

  fun jsShowReply() = "showReply()"
}
