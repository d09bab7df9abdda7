/*
 * Gson-mapped deep link: a target URL and a store URL.
 */
package br.com.obnelia.appmail.model

import com.google.gson.annotations.SerializedName

class DeepLink {
    val url: String = ""
    @SerializedName("store_url") val storeUrl: String = ""
}
