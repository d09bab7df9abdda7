package br.com.obnelia.appmail.manager.html

/**
 * Lista de HTML permitido (remote config "safety_html" ou asset html/safety_html.json): as tags com seus
 * atributos e, por atributo, os protocolos aceitos em URLs.
 */
data class SafetyHtml(
    val tags: List<Tag>,
    val protocols: List<Protocol>
) {
    data class Tag(
        val name: String,
        val attributes: List<String> = emptyList()
    )

    data class Protocol(
        val tag: String,
        val attribute: String,
        val allows: List<String> = emptyList()
    )
}
