package br.com.obnelia.appmail.model

import serialization.JsonName

class Extra {
    val title: String = ""
    @JsonName("icon_url") val iconURL: String = ""
    /**
     * deepLink and appName start null; title and iconURL start empty.
     */
    @JsonName("deep_link") val deepLink: DeepLink? = null
    @JsonName("app_name") val appName: String? = null
}
