package br.com.obnelia.appmail.model

/**
 * Cookies SESS e DNA da pagina de login e o user agent do WebView, enviados nos headers x-sess,
 * x-dna e x-user-agent.
 */
data class LoginV3Data(
    val sess: String,
    val dna: String,
    val userAgent: String
)
