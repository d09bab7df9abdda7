/*
 * Supplies the fragments of a help pager whose page count the caller gives. Positions 0 to 2 map
 * to fixed help screens, and every later position maps to the payment scheduler screen.
 */
package br.com.obnelia.appmail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import helpscreen.HelpScreenType
import helpscreen.ScreenFragmentFactory

/**
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment is resumed; the
 * others stay started.
 */
@Suppress("DEPRECATION")
internal class HelpPagerAdapter(fm: FragmentManager, private val pageCount: Int) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = pageCount

    override fun getItem(position: Int): Fragment {
        // Any position from 3 up, including counts above 4, repeats the PAYMENT_SCHEDULER screen.
        val fragment = when(position) {
            0 -> ScreenFragmentFactory.newInstance(HelpScreenType.ATTACHMENT)
            1 -> ScreenFragmentFactory.newInstance(HelpScreenType.CONTACT_SEARCH)
            2 -> ScreenFragmentFactory.newInstance(HelpScreenType.APP_PROTECTION)
            else -> ScreenFragmentFactory.newInstance(HelpScreenType.PAYMENT_SCHEDULER)
        }
        return fragment
    }
}
