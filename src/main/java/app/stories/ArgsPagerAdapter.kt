/*
 * Feeds a ViewPager2 with one StoryPagerFragment per item of the ContentSource, all sharing that
 * source. Each fragment learns its position from the "arg_channel_position" argument, and the page
 * count is asked of the source on every call.
 */
package app.stories

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import content.ContentSource

/**
 * Adapter for view pager with arguments for channel fragment
 */
internal class ArgsPagerAdapter(
    private val contentAdapter: ContentSource,
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    override fun createFragment(position: Int): Fragment {
        return StoryPagerFragment(contentAdapter = contentAdapter)
            .apply {
                arguments = Bundle().apply {
                    putInt("arg_channel_position", position)
                }
            }
    }

    override fun getItemCount(): Int {
        return contentAdapter.getCount()
    }
}
