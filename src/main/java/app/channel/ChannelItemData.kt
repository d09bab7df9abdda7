/*
 * One channel list row, typed as loading, channel or add, with an optional MailChannel that
 * defaults to null.
 */
package app.channel

import br.com.obnelia.app.mail.newsletter.ui.customs.MailChannelsListView.MailChannel

data class ChannelItemData(
    val type: ChannelItemType,
    val channel: MailChannel? = null
) {

    enum class ChannelItemType(val value: Int) {
        LOADING(0),
        CHANNEL(1),
        ADD(2)
    }
}
