/*
 * Drives a collapsible navigation header that shows the current account's email, name and profile
 * image. App bar offset changes and scroll states move the header's top padding between 0 and
 * maxPadding, and every padding step shrinks the profile image and shifts the change-account arrow
 * in proportion. When scrolling goes idle, the padding snaps fully open or fully closed. attach()
 * must run first, because it records the image's base size and registers for offset changes.
 * Scroll events arrive only if the owner also adds this object to a RecyclerView, and
 * setExpandedState() keeps the expanded flag and the arrow's rotation in step.
 */
package app.mail.ui2

import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.ProfileImageCache
import app.login.AccountManager
import app.logging.AppLogger
import app.util.encodeBase64
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.mail.uolhost.R
import com.google.android.material.appbar.AppBarLayout
import app.image.ImageLoader
import java.lang.ref.WeakReference

class NavHeaderViewHolder(
    private val header: View,
    private val navAppBar: AppBarLayout,
    callback: HeaderCallback?
) : RecyclerView.OnScrollListener(), AppBarLayout.OnOffsetChangedListener {

    /**
     * Supplies the account to display and receives header and profile clicks.
     */
    interface HeaderCallback {
        fun getAccount(): Account?
        fun setExpanded(expanded: Boolean)
        fun onProfileClicked()
    }

    private val imgArrowChangeAccount: ImageView =
        header.findViewById(R.id.imgArrowChangeAccount)
    private val imgUserProfile: ImageView =
        header.findViewById(R.id.imgUserProfile)
    private val txtUserEmail: TextView =
        header.findViewById(R.id.txtUserEmail)
    private val txtUserName: TextView =
        header.findViewById(R.id.txtUserName)

    /**
     * Held weakly so the header does not keep the callback alive; once it is collected, clicks and
     * bindAccount do nothing.
     */
    private val callbackRef = WeakReference(callback)
    private val arrowTranslationX: Int
    private val maxPadding: Int
    private val collapsedSize: Int

    /**
     * Full profile image size, read in attach(); it stays 0 until then.
     */
    private var imageBaseSize: Int = 0
    /**
     * Set by bindName, since the arrow sits differently when no name row is shown.
     */
    private var arrowTranslationY: Int = 0
    /**
     * Last app bar offset seen; the change between two calls is added to the padding.
     */
    private var lastOffset: Int = 0
    /**
     * Starts as dragging, so offset changes arriving before any scroll event are still applied.
     */
    private var scrollState: Int = RecyclerView.SCROLL_STATE_DRAGGING
    private var expanded: Boolean = false

    val isExpanded: Boolean get() = expanded

    init {
        val resources = header.resources
        arrowTranslationX = resources.getDimensionPixelSize(
            br.com.obnelia.mail.uolhost.R.dimen.nav_header_translationX_img_arrow
        )
        maxPadding = resources.getDimensionPixelSize(
            br.com.obnelia.mail.uolhost.R.dimen.nav_header_max_padding
        )
        collapsedSize = resources.getDimensionPixelSize(
            br.com.obnelia.mail.uolhost.R.dimen.nav_header_image_collapsed_size
        )
    }

    private fun onToggleClick(view: View) {
        // Only asks the callback to flip the state; the expanded field changes when
        // setExpandedState is called.
        callbackRef.get()?.setExpanded(!expanded)
    }

    private fun onProfileClick(view: View) {
        callbackRef.get()?.onProfileClicked()
    }

    private fun animateArrow(expanded: Boolean) {
        val destRotation = if (expanded) 180f else 0f
        ValueAnimator
            .ofFloat(imgArrowChangeAccount.rotation, destRotation)
            .apply {
                addUpdateListener(::applyArrowRotation)
            }
            .start()
    }

    private fun applyArrowRotation(anim: ValueAnimator) {
        (anim.animatedValue as? Float)?.let {
            imgArrowChangeAccount.rotation = it
        }
    }

    private fun resizeProfileImage(factor: Float) {
        // The image shrinks by collapsedSize times the factor, with collapsedSize as the lower
        // bound; e.g. base 120 and collapsed 40 give 120 at factor 0 and 80 at factor 1.
        var newSize = (imageBaseSize - collapsedSize * factor).toInt()
        if (newSize < collapsedSize) newSize = collapsedSize
        imgUserProfile.layoutParams.height = newSize
        imgUserProfile.layoutParams.width = newSize
        imgUserProfile.requestLayout()
    }

    private fun bindProfileImage(account: Account) {
        val imageName = account.email.encodeBase64()
        val cacheFile = ProfileImageCache.instance.getImageFile(imageName)
        if (cacheFile.exists()) {
            ImageLoader.instance
                .loadFile(cacheFile)
                .placeholder(R.drawable.vector_user_profile)
                .into(imgUserProfile)
        } else {
            imgUserProfile.setImageResource(R.drawable.vector_user_profile)
        }
    }

    private fun animatePaddingTop(newPaddingTop: Int) {
        // Same padding or a value outside 0..maxPadding is ignored, so negative sums from
        // onOffsetChanged never apply.
        if (newPaddingTop == header.paddingTop) return
        if (newPaddingTop !in 0..maxPadding) return
        AppLogger.debug(
            "setPadding",
            "setPadding with paddingTop[$newPaddingTop]"
        )
        ValueAnimator
            .ofInt(header.paddingTop, newPaddingTop)
            .apply {
                // While scrolling, the change is applied at once so the header follows the finger;
                // only the idle snap is animated over 200 ms.
                duration = if (scrollState != RecyclerView.SCROLL_STATE_IDLE) 0L else 200L
                addUpdateListener(::onPaddingAnimated)
            }
            .start()
    }

    private fun onPaddingAnimated(anim: ValueAnimator) {
        val newPaddingTop = anim.animatedValue as Int
        // Padding as a fraction of the maximum, e.g. 30 of 60 gives 0.5 for both image size and
        // arrow offset.
        val resizeFactor = newPaddingTop / maxPadding.toFloat()
        header.setPadding(
            header.paddingLeft,
            newPaddingTop,
            header.paddingRight,
            header.paddingBottom
        )
        resizeProfileImage(resizeFactor)
        translateArrow(resizeFactor)
    }

    private fun translateArrow(resizeFactor: Float) {
        imgArrowChangeAccount.translationX = arrowTranslationX * resizeFactor
        imgArrowChangeAccount.translationY = arrowTranslationY * resizeFactor
    }

    private fun bindName(account: Account) {
        val name = account.displayName
        if (name.isBlank()) {
            arrowTranslationY = header.resources.getDimensionPixelSize(
                br.com.obnelia.mail.uolhost.R.dimen.nav_header_translationY_without_name_img_arrow
            )
            txtUserName.visibility = View.GONE
        } else {
            arrowTranslationY = header.resources.getDimensionPixelSize(
                br.com.obnelia.mail.uolhost.R.dimen.nav_header_translationY_img_arrow
            )
            txtUserName.text = name
            txtUserName.visibility = View.VISIBLE
        }
    }

    override fun onOffsetChanged(layout: AppBarLayout?, verticalOffset: Int) {
        // A collapsing app bar reports more negative offsets, e.g. lastOffset 0 to -20 gives diff
        // 20 and 20 more padding.
        val diffPaddingTop = lastOffset - verticalOffset
        val newPaddingTop = header.paddingTop + diffPaddingTop
        AppLogger.debug(
            "onOffsetChanged",
            "diffPaddingTop[$diffPaddingTop] newPaddingTop[$newPaddingTop]"
        )
        lastOffset = verticalOffset
        // Idle offsets are left to the snap in onScrollStateChanged.
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            animatePaddingTop(
                if (newPaddingTop > maxPadding) maxPadding else newPaddingTop
            )
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        scrollState = newState
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val newPaddingTop =
                if (header.paddingTop <= maxPadding / 2 || lastOffset == 0) 0
                else maxPadding
            AppLogger.debug(
                "onScrollStateChanged",
                "newPaddingTop[$newPaddingTop] oldOffset[$lastOffset]"
            )
            animatePaddingTop(newPaddingTop)
        }
    }

    fun attach() {
        header.setOnClickListener(::onToggleClick)
        imgUserProfile.setOnClickListener(::onProfileClick)

        // Read before bindAccount, so later resizes start from the real size.
        imageBaseSize = imgUserProfile.layoutParams.height
        bindAccount()
        navAppBar.addOnOffsetChangedListener(this)
    }

    fun bindAccount() {
        // With no callback or no account, nothing is bound and the header is left as it is.
        val account = callbackRef.get()?.getAccount() ?: return
        txtUserEmail.text = account.email
        bindName(account)
        bindProfileImage(account)
        // A new account starts with zero padding and the app bar expanded.
        animatePaddingTop(0)
        navAppBar.setExpanded(true)
    }

    fun setExpandedState(expanded: Boolean) {
        imgArrowChangeAccount.rotationX
        // The arrow rotates to 180 degrees when expanded and back to 0 when not.
        this.expanded = expanded
        animateArrow(expanded)
    }

    /**
     * Same as [bindAccount] but only updates the name and profile image
     * without changing the email or animating the header.
     */
    fun bindCurrentAccount() {
        // Reads AccountManager directly rather than asking the callback.
        val account = AccountManager.account
        bindName(account)
        bindProfileImage(account)
    }
}
