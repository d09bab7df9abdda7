package content

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.channel.ChannelContentData

/**
 * What the story viewer pages through: one entry per channel, one page per story.
 */
interface ContentSource {

    fun getCount(): Int

    fun getContentData(position: Int): ChannelContentData

    /**
     * The viewing state of a channel, or null when the source doesn't hold it.
     */
    operator fun get(channelId: String): ChannelContentData?

    /**
     * One argument bundle per page of the channel.
     */
    fun getPages(contentData: ChannelContentData): List<Bundle>

    /**
     * A new page fragment for the channel's kind of content.
     */
    fun createFragment(contentData: ChannelContentData): Fragment

    /**
     * Records that page index of the channel was shown.
     */
    fun trackContent(contentData: ChannelContentData, index: Int)
}
