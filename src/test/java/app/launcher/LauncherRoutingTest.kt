/*
 * Drives LauncherActivity's routing after a successful user-info reply. TestLauncher gives it an
 * AppCompat theme, sends success straight to checkUserInfo and ignores errors. nextScreenAfter
 * builds and sets up the activity, delivers the info, confirms any dialog, runs pending
 * main-looper work and then reads which activity was started. The tests vary the
 * onboarding-finished preference and the used value to reach the mailbox, the onboarding or the
 * quota warning.
 */
package app.launcher

import android.Manifest
import android.app.Application
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import app.login.AccountManager
import app.preferences.PreferenceKey
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.OnBoardingActivity
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.appmail.model.error.Error
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** After the user info arrives, the launcher (in the started app) opens the mailbox, or the onboarding on a first run. */
@RunWith(RobolectricTestRunner::class)
class LauncherRoutingTest {

    class TestLauncher : LauncherActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate, so the AppCompat activity has an AppCompat
            // theme when its window is built.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }

        /**
         * Success goes straight to checkUserInfo, the routing under test.
         */
        override fun onUserInfoSuccess(userInfo: UserInfo) = checkUserInfo(userInfo)

        /**
         * Errors are ignored, because only the success path is tested.
         */
        override fun onUserInfoError(error: Error) = Unit
    }

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // Granted up front, so a notification-permission check finds the permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Adds ana as an account. The user info below carries the same address.
        AccountManager.addAccount("ana@example.com", "token", "")
    }

    /**
     * Builds the info for ana's address. Only status and used vary, with used defaulting to 10.
     */
    private fun userInfo(status: String = "ok", used: Long = 10) =
        UserInfo(Account("ana@example.com", "Ana", "ana@internal.example"), status, false, 100, used, false)

    private fun nextScreenAfter(info: UserInfo): String? {
        val activity = Robolectric.buildActivity(TestLauncher::class.java).setup().get()
        activity.onUserInfoSuccess(info)
        // If a dialog is showing, its positive button is pressed so the flow goes on.
        ShadowDialog.getLatestDialog()?.let {
            (it as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Runs posted main-thread work, so a start queued after the dialog happens before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The class name of the activity the launcher started, or null if it started none.
        return shadowOf(activity).nextStartedActivity?.component?.className
    }

    @Test
    fun finishedOnboardingGoesToTheMailboxAndSavesTheUser() {
        // Marks onboarding as done. firstRunGoesToTheOnboarding leaves the preference unset.
        AppMail.preferences.putBoolean(PreferenceKey.ONBOARDING_FINISH, true)

        assertEquals(BoxActivity::class.java.name, nextScreenAfter(userInfo()))
        // The name and internal address come from the Account inside the user info.
        assertEquals("Ana", AccountManager.getName("ana@example.com"))
        assertEquals("ana@internal.example", AccountManager.getInternalEmail("ana@example.com"))
    }

    @Test
    fun firstRunGoesToTheOnboarding() {
        assertEquals(OnBoardingActivity::class.java.name, nextScreenAfter(userInfo()))
    }

    @Test
    fun quotaWarningIsShownOnceBeforeContinuing() {
        AppMail.preferences.putBoolean(PreferenceKey.ONBOARDING_FINISH, true)

        // A used value of 95 leads to the quota warning. The helper presses through it, and the
        // flow still reaches the mailbox.
        assertEquals(BoxActivity::class.java.name, nextScreenAfter(userInfo(used = 95)))
        assertTrue(AccountManager.isShowedQuotaIsEnding("ana@example.com"))
        // Once the button is pressed, no dialog is left showing.
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
    }
}
