/*
 * Switches the mail box toolbar into and out of selection mode and keeps its layout mode in step
 * with the box status. animateStatusBar fades the toolbar tint over 200 ms. It then sets the
 * status bar colour, drawer lock and swipe, calls the ToolbarView hooks and runs
 * updateToolbarState. updateToolbarState asks OrientationPresenter for a layout mode and hands it
 * to ReadingLayoutController. The view and box status are held weakly, and calls that need them do
 * nothing once they are gone.
 */
package app.toolbar

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.binding.ActivityBoxBinding
import app.box.BoxStatusAccess
import app.logging.AppLogger
import app.mail.ui2.MailListController
import app.mail.ui2.ReadingLayoutController
import app.orientation.OrientationPresenter
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.mail.uolhost.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.lang.ref.WeakReference

class ToolbarOrientationController(
    private val orientationPresenter: OrientationPresenter,
    private val toolbar2Controller: ReadingLayoutController,
    private val binding: ActivityBoxBinding,
    view: ToolbarView,
    boxStatusAccess: BoxStatusAccess,
) {
    private val view: WeakReference<ToolbarView> = WeakReference(view)
    private val boxStatusAccess: WeakReference<BoxStatusAccess> = WeakReference(boxStatusAccess)

    /**
     * Runs the block with the view as receiver, or not at all if the view has been collected.
     */
    private fun withView(function: ToolbarView.() -> Unit) {
        view.get()?.function()
    }

    // Shows the "select all" view unless the remote config flag disables it
    private fun updateSelectAllVisibility() {
        AppMail.configFirebaseManager
        val key = "flag_feature_select_all_emails"
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        var selectAllEnabled: Boolean? = null
        // getKeysByPrefix can also return longer keys, so the exact key is checked. An absent key,
        // or a value asBoolean rejects, leaves selectAllEnabled null, and the view is then shown.
        if (remoteConfig.getKeysByPrefix(key).contains(key)) {
            val value = remoteConfig.getValue(key)
            try {
                selectAllEnabled = value.asBoolean()
            } catch (e: IllegalArgumentException) {
                AppLogger.error("GET_CONFIG", "don't convert value -> boolean", e)
            }
        }
        binding.includeAppBarBox.vwSelectAll.visibility =
            if (selectAllEnabled ?: true) View.VISIBLE
            else View.GONE
    }

    // Updates the background from the toolbar
    // depending on where we are in the interface
    private fun updateToolbarBackground(animator: ValueAnimator) {
        // The ArgbEvaluator yields packed ARGB ints, and each frame applies the current one.
        applyToolbarColor(ColorDrawable(animator.animatedValue as Int).color)
    }

    private fun applyToolbarColor(color: Int) {
        // mutate() gives this drawable its own state, so tinting leaves other drawables from the
        // same resource unchanged. A fresh copy is made on every call, including each animation
        // frame.
        val background = ContextCompat.getDrawable(
            binding.root.context,
            R.drawable.shape_toolbar_portrait
        )?.mutate() as LayerDrawable
        background.findDrawableByLayerId(R.id.toolbarBackground).setTint(color)

        binding.includeAppBarBox.toolbarLn.background = background
    }

    /**
     * Leaves the selection look when the screen switches away from the mail list: toolbar and
     * status bar in their normal colours, select-all hidden, drawer unlocked, layout recomputed.
     */
    fun reset() {
        // Does nothing once the box status has been collected.
        val boxStatus = boxStatusAccess.get() ?: return
        binding.includeAppBarBox.vwSelectAll.visibility = View.GONE
        applyToolbarColor(boxStatus.getColor(R.color.colorToolbar))
        boxStatus.getWindow().statusBarColor = boxStatus.getColor(R.color.colorStatusBar)
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        updateToolbarState()
    }



    /**
     * Forwards straight to the list controller and changes no toolbar state.
     */
    fun setBoxEnabled(boxController: MailListController, enabled: Boolean) {
        boxController.selectAll(enabled)
    }

    /**
     * Recomputes the toolbar layout mode from the current box status.
     */
    fun updateToolbarState() {
        val boxStatus = boxStatusAccess.get() ?: return

        withView {
            val layoutMode =
                if (!boxStatus.hasSelection()) {
                    orientationPresenter.defaultLayoutMode(boxStatus.isSelecting(), boxStatus.isQueryMode(), this)
                } else {
                    orientationPresenter.selectionLayoutMode(
                        selecting = boxStatus.isSelecting(),
                        queryMode = boxStatus.isQueryMode(),
                        totalSelected = boxStatus.totalSelected(),
                        view = this
                    )
                }

            toolbar2Controller.setLayoutMode(layoutMode)
        }
    }

    fun animateStatusBar(
        selectMode: Boolean,
        boxController: MailListController,
        boxStatusAccess: BoxStatusAccess,
        onAnimationEnded: (() -> Unit)? = null
    ) {
        // Uses the boxStatusAccess parameter, not the weakly held field. The window is held
        // weakly, so the end callback skips the status bar if the window is gone.
        val windowRef = WeakReference(boxStatusAccess.getWindow())

        // If the ToolbarView is gone, nothing here runs: no animation and no callback.
        withView {
            val from: Int
            val to: Int
            val statusBarColor: Int
            when (selectMode) {
                true -> {
                    from = boxStatusAccess.getColor(R.color.colorToolbar)
                    to = boxStatusAccess.getColor(R.color.colorPrimarySelectable)
                    statusBarColor = boxStatusAccess.getColor(R.color.colorStatusBarSelect)
                    // Entering shows select-all, unless the flag turns it off, before the fade
                    // starts. Leaving hides it at once.
                    updateSelectAllVisibility()
                }

                else -> {
                    from = boxStatusAccess.getColor(R.color.colorPrimarySelectable)
                    to = boxStatusAccess.getColor(R.color.colorToolbar)
                    statusBarColor = boxStatusAccess.getColor(R.color.colorStatusBar)
                    binding.includeAppBarBox.vwSelectAll.visibility = View.GONE
                }
            }
            // Only the toolbar tint is animated. The status bar colour jumps at the end.
            ValueAnimator.ofObject(ArgbEvaluator(), from, to).apply {
                duration = 200

                addUpdateListener {
                    updateToolbarBackground(it)
                }

                addListener(object : AnimatorListenerAdapter() {

                    // The listener holds the ToolbarView captured by withView, so the hooks below
                    // reach it directly.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)

                        windowRef.get()?.statusBarColor = statusBarColor

                        if (selectMode) {
                            // Action selected
                            onSelectModeStarted()

                            // Swipe stays off and the drawer stays locked closed for the whole of
                            // selection mode, until the exit path restores both.
                            boxController.touchHelper.setSwipeEnabled(false)
                            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                        } else {
                            // Action is unselected
                            onSelectModeEnded()
                            onToolbarRestored()

                            boxController.adapter.reset()
                            // invoke() returns Unit, so clearSelection runs only when no callback
                            // was given.
                            onAnimationEnded?.invoke() ?: run {
                                boxController.adapter.clearSelection()
                            }
                            boxController.touchHelper.setSwipeEnabled(true)
                            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                        }

                        // Runs on both paths after the selection state has changed. It reads the
                        // weakly held field, not the parameter.
                        updateToolbarState()
                    }
                })

                start()
            }
        }
    }
}
