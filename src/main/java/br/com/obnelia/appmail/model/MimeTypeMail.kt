/*
 * Maps the two body kinds to their MIME strings.
 */
package br.com.obnelia.appmail.model

enum class MimeTypeMail(val value: String) {
    HTML("text/html"),
    PLAIN("text/plain")
}
