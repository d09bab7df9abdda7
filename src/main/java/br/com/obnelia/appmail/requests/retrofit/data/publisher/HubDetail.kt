/*
 * Holds publisher hub offer data; with no arguments, offers are disabled and the list is empty.
 */
package br.com.obnelia.appmail.requests.retrofit.data.publisher

data class HubDetail(val offersEnabled: Boolean = false, val offers: List<Offer> = emptyList())
