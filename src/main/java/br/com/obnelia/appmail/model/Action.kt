/*
 * Gson-mapped action: a title and the link it opens.
 */
package br.com.obnelia.appmail.model

import com.google.gson.annotations.SerializedName

data class Action(val title: String, @SerializedName("link_to") val linkTo: String)
