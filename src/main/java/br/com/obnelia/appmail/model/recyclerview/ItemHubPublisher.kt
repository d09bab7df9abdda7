package br.com.obnelia.appmail.model.recyclerview

import br.com.obnelia.appmail.requests.retrofit.data.publisher.Offer

/**
 * One row of the products hub: an offer, the loader or the "no offers" row.
 */
class ItemHubPublisher(val type: Type) {

    var title = ""
    var titleColor = ""
    var iconUrl = ""
    var description = ""
    var price = ""
    var link = ""

    constructor(offer: Offer) : this(Type.OFFER) {
        title = offer.title.ifBlank { offer.name }
        titleColor = offer.titleColor
        iconUrl = offer.iconUrl
        description = offer.description
        price = offer.price
        link = offer.link
    }

    enum class Type(val value: Int) {
        OFFER(0),
        LOADING(1),
        EMPTY(2)
    }
}
