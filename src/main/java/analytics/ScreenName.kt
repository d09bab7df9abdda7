package analytics

/**
 * value is private and exposed only through toString, so string templates and concatenation yield
 * the screen string, not the constant name. Values do not always mirror names:
 * AUTENTICACAO_ADICIONAL maps to "autenticacao_conta_adicional". Use name for the constant itself.
 * valueOf expects names, not these strings.
 */
enum class ScreenName(private val value: String) {

    /**
     * Tela de Login
     */
    LOGIN("login"),

    /**
     * Tela de Tutorial de novidades
     */
    TUTORIAL("tutorial"),

    /**
     * Tela de Lista de e-mails
     */
    LISTA_DE_EMAILS("lista_de_emails"),

    /**
     * Tela da Lista de pastas
     */
    PASTAS("pastas"),

    /**
     * Tela de Seleção de contas para o Modo multicontas
     */
    SELECIONAR_CONTAS("selecionar_contas"),

    /**
     * Tela de Login de uma conta adicional para o Modo multicontas
     */
    LOGIN_CONTA_ADICIONAL("login_conta_adicional"),

    /**
     * Tela de Configurações da conta
     */
    CONFIGURACAO_CONTA("configuracao_conta"),

    /**
     * Tela de Configurações da assinatura
     */
    CONFIGURACAO_ASSINATURA("configuracao_assinatura"),

    /**
     * Tela de Mover
     */
    MOVER("mover"),

    /**
     * Tela de Leitura de e-mail
     */
    LEITURA("leitura"),

    /**
     * Tela de Escrita de e-mail
     */
    ESCRITA("escrita"),

    /**
     * Tela de Busca
     */
    BUSCA("busca"),

    /**
     * Tela de Configurações do app
     */
    CONFIGURACAO("configuracao"),

    /**
     * Tela de Lista de contatos
     */
    LISTA_DE_CONTATOS("lista_de_contatos"),

    /**
     * Tela de Detalhe de um contato
     */
    CONTATO("contato"),

    /**
     * Tela para adicionar um contato
     */
    ADICIONAR_CONTATO("adicionar_contato"),

    /**
     * Tela para proteção do app
     */
    PROTECAO_DO_APP("protecao_do_app"),

    /**
     * Tela do anexo
     */
    ANEXO("anexo"),

    /**
     * Tela da lista de anexos
     */
    LISTA_DE_ANEXOS("lista_de_anexos"),

    /**
     * Tela sem valor definido
     */
    NONE(""),

    /**
     * Tela para configuração do tema da aplicação
     */
    CONFIGURACAO_APARENCIA("configuracao_aparencia"),

    /**
     * Tela para autenticação
     */
    AUTENTICACAO("autenticacao"),

    /**
     * Tela para autenticação de conta adicional
     */
    AUTENTICACAO_ADICIONAL("autenticacao_conta_adicional"),

    /**
     * Tela com produtos exclusivos
     */
    PRODUTOS_UOL("produtos_uol"),

    /**
     * Tela para comunicar problemas
     */
    COMUNICAR_PROBLEMA("comunicar_problema"),

    // Tela Agenda do calendário
    CALENDARIO_AGENDA("calendario_agenda"),

    // Tela com configuraçôes do calendário
    CALENDARIO_CONFIGURACAO("calendario_configuracao"),

    // Tela com opções para editar o timezone do calendário
    CALENDARIO_EDITAR_TIMEZONE("calendario_editar_timezone"),

    // Tela para exibir os detalhes de um evento do calendário
    CALENDARIO_DETALHE_EVENTO("calendario_detalhe_evento"),

    // Tela para editar um evento do calendário
    CALENDARIO_EDITAR_EVENTO("calendario_editar_evento"),

    // Tela para editar local um evento do calendário
    CALENDARIO_EDITAR_LOCAL_EVENTO("calendario_editar_local_evento"),

    // Tela para criar um evento do calendário
    CALENDARIO_CRIAR_EVENTO("calendario_criar_evento"),

    // Calendário visão diária
    CALENDARIO_VISAO_DIARIA("calendario_visao_diaria"),

    // Calendário visão semanal
    CALENDARIO_SEMANA("calendario_semana"),

    // Calendário visão mensal
    CALENDARIO_MES("calendario_mes"),

    // Tela para exibir ajuda.
    AJUDA("ajuda");

    // Converte valor enum para string
    override fun toString(): String {
        // For example, LISTA_DE_EMAILS prints "lista_de_emails" here. Any code relying on toString
        // returning the enum name would break.
        return value
    }
}
