/*
 * Toolbar that adds a custom portrait drawable state, so selector backgrounds or tints can differ
 * by orientation once setPortrait is called.
 */
package br.com.obnelia.appmail.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar
import br.com.obnelia.mail.uolhost.R

class UOToolbar(context: Context, attrs: AttributeSet) :
    Toolbar(context, attrs) {
    private var portrait: Boolean = true

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved for the single state merged below.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)

        View.mergeDrawableStates(
            drawableState,
            if (portrait) portraitStateAttrs else landscapeStateAttrs
        )

        return drawableState
    }

    fun setPortrait(portrait: Boolean) {
        if (portrait != this.portrait) {
            this.portrait = portrait
            refreshDrawableState()
        }
    }

    companion object {
        private val portraitStateAttrs = intArrayOf(R.attr.state_portrait)
        /**
         * The negated id marks the state as absent, so selector items requiring state_portrait
         * stop matching in landscape.
         */
        private val landscapeStateAttrs = intArrayOf(-R.attr.state_portrait)
    }
}
