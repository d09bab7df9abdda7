/*
 * Builds one ChannelContentData per channel at construction, in channel order. It looks channels
 * up by id to make a page bundle for each story, holding the channel id and the story's uid and
 * folder. trackContent stores the last shown index on the ChannelContentData itself.
 */
package content

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.channel.ChannelContentData
import app.channel.ContentKind
import br.com.obnelia.app.mail.newsletter.ui.customs.MailChannelsListView.MailChannel

/**
 * The content of the stories dialog: the given channels, each opened at its first unseen story.
 * Page fragments are new instances of the recipient registered for the channel's kind.
 */
class DialogData(
    private val recipients: Map<ContentKind, Fragment>,
    private val channels: List<MailChannel>
) : ContentSource {

    /**
     * indexOfFirst gives -1 when no story is unseen, and coerceAtLeast turns that into 0. Stories
     * [seen, unseen, unseen] begin at 1.
     */
    private val contents = channels.map { channel ->
        ChannelContentData(
            channel.id,
            channel.channelType,
            beginAt = channel.stories.indexOfFirst { it.unseen }.coerceAtLeast(0)
        )
    }

    override fun getCount(): Int = contents.size

    override fun getContentData(position: Int): ChannelContentData = contents[position]

    override fun get(channelId: String): ChannelContentData? = contents.firstOrNull { it.id == channelId }

    override fun getPages(contentData: ChannelContentData): List<Bundle> {
        // A channel id that is not in channels yields no pages.
        val channel = channels.firstOrNull { it.id == contentData.id } ?: return emptyList()
        return channel.stories.map { story ->
            Bundle().apply {
                putString("PARAM_CHANNEL_ID", channel.id)
                putLong("PARAM_MAIL_UID", story.uid)
                putString("PARAM_MAIL_FOLDER", story.folder)
            }
        }
    }

    override fun createFragment(contentData: ChannelContentData): Fragment {
        val recipient = checkNotNull(recipients[contentData.type]) { "no page for ${contentData.type}" }
        // The recipient's class needs an accessible no-argument constructor, or reflection throws.
        // Each call returns a new fragment, never the registered instance.
        return recipient.javaClass.getDeclaredConstructor().newInstance()
    }

    override fun trackContent(contentData: ChannelContentData, index: Int) {
        contentData.lastSeen = index
    }
}
