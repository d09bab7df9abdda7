/*
 * Shows message HTML or plain text in a WebView that is set up in init with horizontal scrolling
 * only, pinch zoom without on-screen controls, a wide viewport, cache-first loading, JavaScript
 * off, and force-dark matching ThemeManager when the WebView supports it. Content enters through
 * loadHtmlData, which narrows the layout for plain-text MIME types before loading. onTouchEvent
 * keeps the last ACTION_DOWN y in touchY and onFocusChanged drops it on focus loss.
 * computeScrollOffset consumes that y when the caller's scroll state flips, giving how far an
 * outer ScrollView must move. enableInteractiveMode later turns JavaScript on and zoom off.
 */
package br.com.obnelia.appmail.webview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ScrollView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import br.com.obnelia.mail.uolhost.R
import app.logging.AppLogger
import app.attachment.ThemeManager

/**
 * Customized WebView for displaying HTML or plain-text content.
 */
class UOWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    // Scroll handling
    private var scrollState = false
    /**
     * Y of the last ACTION_DOWN, relative to this view. It is null when there has been no touch
     * since the last offset computation or since focus was lost.
     */
    private var touchY: Float? = null

    init {
        setupScrollBars()
        setupZoomControls()
        setupRenderSettings()
        setupScriptSettings()
        // The dark flag is read once here. Later theme changes need an explicit applyForceDark
        // call.
        applyForceDark(ThemeManager().isDarkMode())
    }

    companion object {
        /**
         * Reports only whether the WebView supports force-dark, not whether it is turned on.
         */
        fun isForceDarkEnabled(): Boolean = WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)
    }

    /* ---------------------------
     * Scroll observer logic
     * --------------------------- */
    fun computeScrollOffset(scrollView: ScrollView, minScroll: Int, scrollState: Boolean): Int? {
        // A repeated state gives null and leaves touchY alone, so the same touch can still be used
        // on the next real change.
        if (scrollState == this.scrollState) {
            return null
        }

        this.scrollState = scrollState

        // With no recorded touch, the result is null even though the new state has already been
        // stored.
        return touchY?.toInt()?.let { rawTouchY ->
            if (scrollState) {
                // The touch position is converted into the outer ScrollView's coordinates by
                // computeScale.
                val currentScaledScroll =
                    computeScale(rawTouchY, scrollView, scrollView.getChildAt(0), this)

                // The root view height stands for the visible area.
                val scrollableAreaHeight = scrollView.rootView.height
                val cellHeight =
                    resources.getDimensionPixelSize(R.dimen.text_formatting_cell_height)

                (currentScaledScroll - (scrollableAreaHeight - (minScroll + cellHeight)))
                    .apply { touchY = null }
                    .plus(MIN_OFFSET)
                    .let {
                        // Example: scaled scroll 1400, root 1600, minScroll 200, cellHeight 50
                        // gives 1400 - 1350 = 50, plus 90 = 140, so the result is 190. With a
                        // scaled scroll of 1200 the sum is -60, so the result is null. touchY has
                        // already been cleared in both cases.
                        if (it > 0) it + cellHeight else null
                    }
            } else null
        }
    }

    /**
     * Example: touch 800, scrollY 100, child height 2000, web view height 1500 gives 800 - 100 +
     * 500 = 1200.
     */
    private fun computeScale(
        rawTouchY: Int,
        scrollView: ScrollView,
        childView: View,
        uoWebView: UOWebView
    ) =
        rawTouchY - scrollView.scrollY + (childView.height - uoWebView.height)


    /* ---------------------------
     * Interactive mode
     * --------------------------- */
    fun enableInteractiveMode() {
        isHorizontalScrollBarEnabled = true
        isVerticalScrollBarEnabled = false
        isScrollContainer = false
        // Turns off pinch zoom that setupZoomControls turned on, and enables scripts that
        // setupScriptSettings disabled.
        settings.builtInZoomControls = false
        settings.javaScriptEnabled = true
    }

    /* ---------------------------
     * Dark mode
     * --------------------------- */
    fun applyForceDark(isDark: Boolean) {
        if (isForceDarkEnabled()) {
            WebSettingsCompat.setForceDark(
                settings,
                if (isDark) {
                    WebSettingsCompat.FORCE_DARK_ON
                } else {
                    WebSettingsCompat.FORCE_DARK_OFF
                }
            )
        }
    }

    /* ---------------------------
     * Load HTML
     * --------------------------- */
    fun loadHtmlData(data: String, mimeType: String) {
        AppLogger.debug("loadDataHtml", "MIME_TYPE = $mimeType")
        AppLogger.debug("loadDataHtml", "DATA = $data")

        // Any MIME type containing "plain" (such as text/plain) gets the unscaled, non-wide
        // layout.
        if (mimeType.contains("plain")) {
            configurePlainTextRendering()
        }

        // Passing null for the base URL and the history URL loads the string without an origin
        // page.
        super.loadDataWithBaseURL(
            null,
            data,
            mimeType,
            Charsets.UTF_8.displayName(),
            null
        )
    }

    /* ---------------------------
     * Setup methods
     * --------------------------- */
    private fun setupScrollBars() {
        isHorizontalScrollBarEnabled = true
        isVerticalScrollBarEnabled = false
    }

    private fun setupZoomControls() {
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        setDisplayZoomControlsOff()
        settings.builtInZoomControls = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
    }

    private fun setupRenderSettings() {
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        settings.loadsImagesAutomatically = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        settings.allowFileAccess = true

        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
            // Only pages' own dark styles are used when force-dark applies, so the WebView does
            // not recolour content automatically.
            WebSettingsCompat.setForceDarkStrategy(
                settings,
                WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY
            )
        }

        setInitialScale(-1)
    }

    private fun setupScriptSettings() {
        settings.javaScriptEnabled = false
        settings.javaScriptCanOpenWindowsAutomatically = false
    }

    private fun configurePlainTextRendering() {
        settings.loadWithOverviewMode = false
        settings.useWideViewPort = false
        // An initial scale of 0 returns scaling to the WebView default for plain text.
        setInitialScale(0)
    }

    private fun setDisplayZoomControlsOff() {
        settings.setDisplayZoomControls(false)
    }

    /* ---------------------------
     * Focus & touch
     * --------------------------- */
    override fun onFocusChanged(
        focused: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        if (!focused) {
            // A stale touch is dropped on focus loss, so computeScrollOffset returns null until
            // the next press.
            touchY = null
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            // The event is still passed to the WebView, so recording the press does not change
            // scrolling or zoom.
            touchY = event.y
        }
        return super.onTouchEvent(event)
    }
}

// Layout Distance
private const val MIN_OFFSET = 90
