package br.com.obnelia.appmail.requests.retrofit.exception

/**
 * O JSON recebido nao segue o schema esperado; a mensagem leva o JSON recusado.
 */
class SchemaValidatorException(message: String) : Exception(message)
