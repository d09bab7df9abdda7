package br.com.obnelia.appmail

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A cold start with no account goes from the splash to the login screen chosen by remote config. */
@RunWith(RobolectricTestRunner::class)
class SplashStartTest {

    @Test
    fun coldStartWithoutAccountOpensTheLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        assertEquals(OAuthLoginActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
        assertEquals(true, splash.isFinishing)
    }
}
