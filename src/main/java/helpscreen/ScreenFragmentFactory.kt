/*
 * Creates help-page fragments. newInstance stores the HelpScreenType name in the arguments, and
 * HelpScreenFragment reads it back in onCreateView to show that type's title in a bold, centred
 * TextView.
 */
package helpscreen

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import br.com.obnelia.appmail.custom.fonts.FontLoader

/**
 * Builds the help page of one feature.
 */
object ScreenFragmentFactory {

    private const val ARG_TYPE = "help_screen_type"

    fun newInstance(type: HelpScreenType): Fragment = HelpScreenFragment().apply {
        // Storing the enum name keeps the choice in the arguments bundle, which the fragment
        // framework restores on recreation.
        arguments = Bundle().apply { putString(ARG_TYPE, type.name) }
    }

    /**
     * A page with the feature's title, centred.
     */
    class HelpScreenFragment : Fragment() {

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            // With no argument the page falls back to ATTACHMENT. A stored name matching no
            // constant makes valueOf throw IllegalArgumentException.
            val type = arguments?.getString(ARG_TYPE)?.let { HelpScreenType.valueOf(it) } ?: HelpScreenType.ATTACHMENT
            return TextView(inflater.context).apply {
                gravity = Gravity.CENTER
                typeface = FontLoader.loadTypeface(inflater.context, FontLoader.FontWeight.BOLD)
                setText(type.title)
            }
        }
    }
}
