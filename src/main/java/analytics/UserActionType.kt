package analytics

/**
 * Each constant carries its lowercase category string in value.
 */
enum class UserActionType(val value: String) {
    /**
     * Categoria de evento referente a um clique em um link, botão, menu, etc.
     */
    ACAO_USUARIO("acao_usuario"),

    /**
     * Categoria de evento referente a um acionamento de um fluxo pré-condicionado, fora de uma ação do usuário.
     */
    ACAO_NAO_USUARIO("acao_nao_usuario")
}
