/*
 * Shows one channel's stories in a pager with a segmented progress indicator kept in step with it.
 * The channel is loaded from the ContentSource in onViewCreated. Segment changes reach the pager
 * only between onResume and onPause. Stepping past either end is handed to the parent
 * PageNavigator.
 */
package app.stories

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.channel.ChannelContentData
import content.ContentSource
import pager.setup
import app.stories.binding.StoryPagerBinding
import app.viewmodel.StyleViewModel
import br.com.obnelia.app.mail.newsletter.ui.customs.NavigationStoriesIndicator

class StoryPagerFragment(
    private val contentAdapter: ContentSource
) : Fragment(), NavigationStoriesIndicator.SegmentListener, StoryNavigator {
    companion object {
        /**
         * Pages kept loaded on each side of the visible one.
         */
        private const val offscreenPageLimit = 2
    }


    /**
     * Set from the view in onViewCreated. Until then, indicator builds a new detached instance on
     * every access, so calls through it change nothing on screen.
     */
    private lateinit var binding: StoryPagerBinding

    // Falls back to a detached indicator while the view is not bound yet
    private val indicator
        get() = if (::binding.isInitialized) binding.indicator else NavigationStoriesIndicator(requireContext(), null)

    /**
     * Null when the parent is not a PageNavigator, and hand-offs to it are then skipped.
     */
    private val parentNavigator
        get() = parentFragment as? PageNavigator


    /**
     * Filled in onViewCreated. Its beginAt remembers the last selected segment for onResume.
     */
    private lateinit var contentData: ChannelContentData
    private lateinit var adapter: ContentPagerAdapter

    private fun setInitialPage(channelData: ChannelContentData) {
        binding.viewPager.setCurrentItem(channelData.beginAt, false)
    }

    /**
     * Saves the segment in beginAt so the next onResume returns to it, then shows that page
     * without animation.
     */
    override fun onSegmentSelected(segmentIndex: Int) {
        Log.d("OnSegmentChanged", "segmentIndex: $segmentIndex")

        contentData.beginAt = segmentIndex
        binding.viewPager.setCurrentItem(segmentIndex, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = StoryPagerBinding.inflate(inflater)

        return binding.root
    }

    override fun onAllSegmentsCompleted() {
        indicator.pause()
        parentNavigator?.next()
    }

    override fun resume() {
        indicator.resume()
    }

    override fun pause() {
        indicator.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        indicator.pause()
        binding.viewPager.apply {
            adapter = null
        }
    }

    /**
     * The listener is removed before pausing, so segment callbacks stop moving the pager or
     * overwriting beginAt while the fragment is not resumed.
     */
    override fun onPause() {
        super.onPause()
        indicator.setOnSegmentChanged(null)
        indicator.pause()
    }

    /**
     * On the last segment the parent moves on instead. With segmentCount 4 and currentSegment 3,
     * 3+1 == 4, so only parentNavigator.next() runs.
     */
    override fun next() {
        if (indicator.currentSegment+1 == indicator.segmentCount) {
            parentNavigator?.next()
        } else {
            indicator.next()
        }
    }

    /**
     * Reattaches the listener, then returns the indicator to the segment saved in beginAt.
     */
    override fun onResume() {
        super.onResume()

        indicator.setOnSegmentChanged(this)
        if (isResumed) indicator.moveToSegment(contentData.beginAt)
    }

    /**
     * At or before the first segment, the parent is asked for the previous channel.
     * indicator.previous() then runs in either case.
     */
    override fun previous() {
        if (indicator.currentSegment<=0) {
            parentNavigator?.previous()
        }
        indicator.previous()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = StoryPagerBinding.bind(view)

        val viewModel = ViewModelProvider(this.requireActivity())
            .get(StyleViewModel::class.java)

        indicator.setTheme(viewModel.style)

        // Missing arguments or a missing key fall back to channel 0.
        val position = arguments?.getInt("arg_channel_position", 0) ?: 0
        Log.d("onCreateView", "Render channel of position $position")

        // Getting stories from news channels

        val channelData = contentAdapter.getContentData(position)
        contentData = channelData

        // Creating the story adapters
        adapter = ContentPagerAdapter(channelData, contentAdapter, this).also {
            binding.viewPager.adapter = it
        }

        binding.viewPager.offscreenPageLimit = offscreenPageLimit

        // Deferred to the next animation frame, after the adapter has been attached.
        binding.viewPager.postOnAnimation {
            setInitialPage(channelData)
        }


        binding.viewPager.setup()
        indicator.apply {
            // One segment per page. The listener stays null until onResume sets it.
            segmentCount = adapter.itemCount
            setOnSegmentChanged(null)
        }

    }

    override fun trackShown() {
        contentAdapter.trackContent(contentData, binding.viewPager.currentItem)
    }
}
