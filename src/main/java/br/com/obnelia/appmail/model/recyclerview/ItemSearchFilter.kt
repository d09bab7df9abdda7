package br.com.obnelia.appmail.model.recyclerview

/**
 * A search filter chip; only one is active at a time.
 */
class ItemSearchFilter(val type: Type, var isActive: Boolean = type == Type.ALL) {

    enum class Type(private val metric: String) {
        ALL("filtro_todos"),
        FROM("filtro_de"),
        SUBJECT("filtro_assunto"),
        ATTACHMENT("filtro_com_anexo"),
        LAST_MONTH("filtro_ultimo_mes"),
        LAST_THREE_MONTHS("filtro_ultimos_3_meses"),
        LAST_YEAR("filtro_ultimo_ano");

        /**
         * The analytics event name of the filter.
         */
        fun metric(): String = metric
    }
}
