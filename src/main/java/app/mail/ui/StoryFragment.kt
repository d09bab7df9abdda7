/*
 * Shows one story page with tap zones for the next and previous page and a read-more button that
 * opens StoryNewsActivity. Page moves go through the navigator inherited from TapPauseFragment and
 * only happen while the fragment is added. Both tap zones also get touch listeners from
 * createTouchListener.
 */
package app.mail.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.StoryNewsBinding
import app.stories.TapPauseFragment
import br.com.obnelia.appmail.StoryNewsActivity

class StoryFragment : TapPauseFragment() {

    private lateinit var binding : StoryNewsBinding

    private fun onNextClicked(storyNewsFragment: StoryFragment, view: View?) {
        // Taps on a detached fragment are ignored, and a null navigator does nothing.
        if (storyNewsFragment.isAdded) {
            storyNewsFragment.navigator?.next()
        }
    }

    private fun onPreviousClicked(storyNewsFragment: StoryFragment, view: View?) {
        if (storyNewsFragment.isAdded) {
            storyNewsFragment.navigator?.previous()
        }
    }

    private fun onNewsClicked(
        storyNewsFragment: StoryFragment,
        view: View
    ) {
        storyNewsFragment.startActivity(Intent(storyNewsFragment.context, StoryNewsActivity::class.java))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootBinding = StoryNewsBinding.inflate(layoutInflater)
        // Draws the root view through a hardware layer.
        rootBinding.root.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        return rootBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to the view returned by onCreateView, so binding is usable only from here on.
        binding = StoryNewsBinding.bind(view)

        binding.nextView.setOnClickListener { onNextClicked(this, it) }
        binding.previousView.setOnClickListener { onPreviousClicked(this, it) }

        // Each tap zone gets its own listener instance.
        binding.nextView.setOnTouchListener(createTouchListener())
        binding.previousView.setOnTouchListener(createTouchListener())
        binding.btnReadMore.setOnClickListener { onNewsClicked(this, it) }

    }
}
