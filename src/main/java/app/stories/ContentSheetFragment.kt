/*
 * Shows a bottom-sheet dialog whose ViewPager2 pages through a ContentSource, with one
 * StoryPagerFragment per item, starting at a chosen position. setContent must run before the
 * delayed pager setup reads the source and position. The sheet callback dismisses on collapse,
 * scales the pager while sliding and resumes the current page on expansion. The page-change
 * callback dismisses after a drag that goes idle without settling. next and previous step the
 * pages, and on dismissal the current source goes to the onDismiss callback.
 */
package app.stories

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference
import res.BackgroundRes
import res.ThemeRes
import databinding.SheetBinding
import content.ContentSource
import pager.setup

/**
 * Umbrella fragment that is going to hold the [StoryPagerFragment] .
 */
class ContentSheetFragment(
    private var contentAdapter: ContentSource,
    private val onDismiss: (ContentSource) -> Unit
) : DialogFragment(),
    PageNavigator {

    /**
     * Page shown first when the pager is set up; set by setContent and 0 by default.
     */
    private var currentPosition = 0

    private lateinit var binding: SheetBinding
    /**
     * Assigned only when setupViewPager runs, so next() must not be called before that delayed
     * step.
     */
    private lateinit var pagerAdapter: ArgsPagerAdapter
    private lateinit var behavior: BottomSheetBehavior<View>

    override fun getTheme(): Int {
        return ThemeRes.value
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.setBackgroundDrawableResource(BackgroundRes.value)
            window?.setWindowAnimations(ThemeRes.value)
            // Hardware acceleration is switched on for the dialog window by setting the flag under
            // its own mask.
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only inflates the layout; binding the view is left to onViewCreated.
        return SheetBinding.inflate(layoutInflater).root
    }

    /**
     * Replaces the source and the start page. This takes effect only if called before
     * setupViewPager builds the adapter, since the adapter keeps the source it was given.
     */
    fun setContent(resId: Int, content: ContentSource) {
        contentAdapter = content
        currentPosition = resId
    }

    override fun onResume() {
        super.onResume()
        // Orientation is free while the sheet is resumed and is locked back to portrait in
        // onPause.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onPause() {
        super.onPause()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Hands back the source currently held, which setContent may have replaced.
        onDismiss.invoke(contentAdapter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = SheetBinding.bind(view)

        setupBehavior()
        // The pager gets its adapter about 200 ms after the view exists, posted on the animation
        // timeline; the bottom sheet behaviour is in place before then.
        binding.viewPager.postOnAnimationDelayed({
            setupViewPager()
        }, 200)
    }

    private fun setupBehavior() {
        // The pager itself acts as the sheet, opened expanded and not hideable, so collapsing is
        // the way to close it by dragging.
        behavior = BottomSheetBehavior.from(binding.viewPager)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isHideable = false
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // dismiss
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Collapsing counts as closing the sheet.
                    dismiss()
                }
                // expanded
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    val adapter = binding.viewPager.adapter ?: return
                    // FragmentStateAdapter tags its fragments "f" plus the item id, and the
                    // default item id is the position, so this finds the page on screen.
                    val channelId = adapter.getItemId(binding.viewPager.currentItem)
                    val fragment =
                        childFragmentManager.findFragmentByTag("f$channelId") as? StoryNavigator
                    fragment?.resume()

                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Slide events after the fragment is detached are ignored.
                if (isAdded.not()) return
                setScale(slideOffset)
            }
        })
    }

    private fun setScale(value: Float) {
        var newValue = value
        // Scale never goes below 0.9: a slide offset of 0.5 gives 0.9, while an offset of 0.95
        // stays 0.95.
        if (newValue < 0.9f) newValue = 0.9f
        binding.viewPager.apply {
            scaleX = newValue
            scaleY = newValue
        }
    }

    private fun setupViewPager() {
        val viewPager = binding.viewPager
        pagerAdapter =
            ArgsPagerAdapter(contentAdapter = contentAdapter, fragment = this@ContentSheetFragment)
        // Keeps two pages on each side of the current one alive.
        viewPager.offscreenPageLimit = OFFSCREEN_PAGE_LIMIT
        viewPager.adapter = pagerAdapter
        viewPager.setup()
        viewPager.setPageTransformer(ZoomPageTransformer())
        // Jumps without animation to the start page from setContent.
        viewPager.setCurrentItem(currentPosition, false)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            private var settling = false
            // Held weakly so the registered callback does not keep the fragment alive.
            private val fragmentRef = WeakReference(this@ContentSheetFragment)
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)

                val fragment = fragmentRef.get() ?: return
                when (state) {
                    // A drag clears the flag and settling sets it. Reaching idle with the flag
                    // still clear means the drag ended without a settling phase, which closes the
                    // sheet.
                    ViewPager2.SCROLL_STATE_DRAGGING -> settling = false
                    ViewPager2.SCROLL_STATE_SETTLING -> settling = true
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        if (fragment.isResumed && settling.not()) {
                            // The dismiss is posted to the next animation frame and only happens
                            // while the fragment is resumed.
                            fragment.view?.postOnAnimation {
                                fragment.dismiss()
                            }
                        }
                    }
                }
            }
        })
    }

    override fun next() {
        val viewPager = binding.viewPager
        // On the last page this closes the sheet instead: with 3 items and current item 2, 2 + 1
        // >= 3 dismisses.
        if (viewPager.currentItem + 1 >= pagerAdapter.itemCount) dismiss()
        else if (viewPager.adapter != null) viewPager.setCurrentItem(viewPager.currentItem + 1, true)
    }

    override fun previous() {
        val viewPager = binding.viewPager
        viewPager.adapter ?: return
        // Does nothing on the first page or before the adapter is set.
        if (viewPager.currentItem > 0) viewPager.setCurrentItem(viewPager.currentItem - 1, true)
    }

    companion object {
        private val OFFSCREEN_PAGE_LIMIT = 2
    }
}
