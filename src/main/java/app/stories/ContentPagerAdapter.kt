package app.stories

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.channel.ChannelContentData
import content.ContentSource

/**
 * Pager adapter for the content of a channel
 */
internal class ContentPagerAdapter(
    private val contentData: ChannelContentData,
    private val contentAdapter: ContentSource,
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    /**
     * All pages data
     */
    // load pages everytime we instance the adapter
    private val pages = contentAdapter.getPages(contentData = contentData)

    /**
     * Builds a fresh fragment for every position and gives it that page's Bundle. Position must be
     * below pages.size.
     */
    override fun createFragment(position: Int): Fragment {
        // Instantiate fragment
        // use the same channel instance every time
        val fragment =
            contentAdapter.createFragment(contentData = contentData)
        // attach the args just selected
        fragment.arguments = pages[position]

        return fragment
    }

    override fun getItemCount(): Int {
        return pages.size
    }

}
