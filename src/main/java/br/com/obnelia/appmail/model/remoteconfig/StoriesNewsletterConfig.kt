package br.com.obnelia.appmail.model.remoteconfig

/**
 * The remote-config value "stories_newsletter_config" (JSON, field names as written here): whether
 * the stories row is shown, how many days of newsletters it covers, the sender channels and the
 * link of the "more channels" button.
 */
data class StoriesNewsletterConfig(
    val enabled: Boolean,
    val storiesDurationDays: Int,
    val channels: List<Channel>,
    val newChannelLink: String?
) {

    /**
     * One newsletter sender: its e-mail, icon address and title.
     */
    data class Channel(
        val email: String,
        val iconURL: String?,
        val title: String
    )
}
