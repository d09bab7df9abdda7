package br.com.obnelia.appmail.model

/**
 * Token de sessao devolvido pelo login; enviado depois no header X-Token.
 */
data class SessionToken(val code: String)
