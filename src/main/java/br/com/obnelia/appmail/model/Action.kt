package br.com.obnelia.appmail.model

import serialization.JsonName

/**
 * Both fields are non-null; linkTo uses the JSON key link_to.
 */
data class Action(val title: String, @JsonName("link_to") val linkTo: String)
