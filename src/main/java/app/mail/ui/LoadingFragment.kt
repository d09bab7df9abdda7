/*
 * Shows a placeholder pane with either a progress bar or a message, chosen by a boolean passed
 * through newInstance's arguments.
 */
package app.mail.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.EmptyReadBinding

class LoadingFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(showProgress: Boolean): LoadingFragment {
            return LoadingFragment().apply {
                // This key must match the one read in onCreateView.
                arguments = Bundle().apply { putBoolean("show_progress", showProgress) }
            }
        }
    }

    private lateinit var binding: EmptyReadBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EmptyReadBinding.inflate(layoutInflater)
        // Without arguments or the key, the message is shown and the progress bar is hidden.
        val showProgress = arguments?.getBoolean("show_progress", false) ?: false
        if (showProgress) {
            binding.progressBar.visibility = View.VISIBLE
            binding.txtSelectMsg.visibility = View.GONE
        } else {
            binding.progressBar.visibility = View.GONE
            binding.txtSelectMsg.visibility = View.VISIBLE
        }
        return binding.root
    }

}
