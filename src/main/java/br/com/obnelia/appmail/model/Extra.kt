/*
 * Gson-mapped extra data: title, icon URL, optional deep link and app name.
 */
package br.com.obnelia.appmail.model

import com.google.gson.annotations.SerializedName

class Extra {
    val title: String = ""
    @SerializedName("icon_url") val iconURL: String = ""
    @SerializedName("deep_link") val deepLink: DeepLink? = null
    @SerializedName("app_name") val appName: String? = null
}
