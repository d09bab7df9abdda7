package pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.mail.ui.LoadingFragment

/**
 * The single page shown while no mail is open: a progress bar or the "select a mail" message.
 */
class EmptyPagerAdapter(
    private val showProgress: Boolean,
    fragmentManager: FragmentManager
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = 1

    override fun getItem(position: Int): Fragment = LoadingFragment.newInstance(showProgress)
}
