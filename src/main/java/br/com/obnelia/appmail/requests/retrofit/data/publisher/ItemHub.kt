/*
 * Contract for hub items, each exposing a name and a link as strings.
 */
package br.com.obnelia.appmail.requests.retrofit.data.publisher

interface ItemHub {
    val name: String
    val link: String
}
