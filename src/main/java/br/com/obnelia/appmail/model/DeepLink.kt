package br.com.obnelia.appmail.model

import serialization.JsonName

/**
 * Both fields start empty; storeUrl uses the JSON key store_url.
 */
class DeepLink {
    val url: String = ""
    @JsonName("store_url") val storeUrl: String = ""
}
