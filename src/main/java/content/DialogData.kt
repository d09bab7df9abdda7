package content

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.channel.ChannelContentData
import app.channel.ContentKind
import br.com.obnelia.app.mail.newsletter.ui.customs.MailChannelsListView

/**
 * The channels shown by one stories sheet. Each channel opens at its first unseen story; the
 * fragment for a story is a new instance of the prototype registered for the channel's kind.
 */
class DialogData(
    private val recipientMap: Map<ContentKind, Fragment>,
    private val channels: List<MailChannelsListView.MailChannel>
) : ContentSource {

    private val contents: List<ChannelContentData> = channels.map { channel ->
        ChannelContentData(
            channel.id,
            channel.channelType,
            beginAt = channel.stories.indexOfFirst { it.unseen }.coerceAtLeast(0)
        )
    }

    override fun getCount(): Int = channels.size

    override fun getContentData(position: Int): ChannelContentData = contents[position]

    /**
     * One Bundle per story, with the keys MailStoryFragment reads.
     */
    override fun getPages(contentData: ChannelContentData): List<Bundle> {
        val channel = channels.firstOrNull { it.id == contentData.id } ?: return emptyList()
        return channel.stories.map { story ->
            Bundle().apply {
                putLong("PARAM_MAIL_UID", story.uid)
                putString("PARAM_CHANNEL_ID", channel.id)
                putString("PARAM_MAIL_FOLDER", story.folder)
            }
        }
    }

    override fun createFragment(contentData: ChannelContentData): Fragment {
        return recipientMap.getValue(contentData.type).javaClass.getDeclaredConstructor().newInstance()
    }

    /**
     * The shown story counts as seen when the sheet closes.
     */
    override fun trackContent(contentData: ChannelContentData, index: Int) {
        contentData.lastSeen = index
    }

    override fun get(channelId: String): ChannelContentData? = contents.firstOrNull { it.id == channelId }
}
