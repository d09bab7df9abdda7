package br.com.obnelia.appmail

import android.content.Intent
import android.os.Bundle
import app.binding.OnboardingBinding
import app.launcher.BaseMailActivity
import app.preferences.PreferenceKey

/**
 * Shown once after the first login. "Next" walks the pager; on its last page, or on "Skip", the
 * onboarding is marked finished and the mailbox opens, so later starts go straight to the box.
 */
class OnBoardingActivity : BaseMailActivity() {

    private lateinit var binding: OnboardingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tabDots.setupWithViewPager(binding.pager)
        binding.btnJump.setOnClickListener { finishOnboarding() }
        binding.btnNext.setOnClickListener { showNextPage() }
    }

    private fun showNextPage() {
        val pageCount = binding.pager.adapter?.count ?: 0
        val next = binding.pager.currentItem + 1
        if (next < pageCount) {
            binding.pager.currentItem = next
        } else {
            finishOnboarding()
        }
    }

    private fun finishOnboarding() {
        AppMail.preferences.putBoolean(PreferenceKey.ONBOARDING_FINISH, true)
        startActivity(Intent(this, BoxActivity::class.java))
        finish()
    }
}
