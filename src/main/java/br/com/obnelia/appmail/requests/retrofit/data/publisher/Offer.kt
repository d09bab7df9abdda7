package br.com.obnelia.appmail.requests.retrofit.data.publisher

/**
 * Oferta do menu do hub de produtos.
 */
data class Offer(
    override val name: String = "",
    override val link: String = "",
    val title: String = "",
    val titleColor: String = "",
    val iconUrl: String = "",
    val description: String = "",
    val price: String = ""
) : ItemHub
