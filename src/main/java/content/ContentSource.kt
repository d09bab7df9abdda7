package content

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.channel.ChannelContentData

/**
 * The channels of a stories sheet: one pager page per channel, and one story page per Bundle of
 * getPages.
 */
interface ContentSource {

    fun getCount(): Int

    fun getContentData(position: Int): ChannelContentData

    fun getPages(contentData: ChannelContentData): List<Bundle>

    fun createFragment(contentData: ChannelContentData): Fragment

    /**
     * Called when the story at index is shown.
     */
    fun trackContent(contentData: ChannelContentData, index: Int)

    operator fun get(channelId: String): ChannelContentData?
}
