package br.com.obnelia.appmail.model

import androidx.annotation.DrawableRes

/**
 * Cartao de novidade exibido na lista de emails. Sem texto negativo o botao negativo fica oculto.
 */
data class News(
    @DrawableRes val iconResource: Int,
    val title: String,
    val description: String,
    val btnTitleNegative: String?,
    val btnTitlePositive: String
)
