/*
 * Binds the feedback row by sending a tap on its container to the listener's onFeedbackClick,
 * which is looked up through the weak reference only when tapped.
 */
package app.navbox

import app.binding.FeedbackNavBoxBinding
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import navbox.NavBoxItemListener
import navbox.NavState
import java.lang.ref.WeakReference

/**
 * The feedback row.
 */
class FeedbackHolder(private val binding: FeedbackNavBoxBinding) : BaseNavHolder(binding.root) {

    override fun bind(position: Int, item: ItemNavBox, listener: WeakReference<NavBoxItemListener>, states: NavState) {
        binding.container.setOnClickListener { listener.get()?.onFeedbackClick() }
    }
}
