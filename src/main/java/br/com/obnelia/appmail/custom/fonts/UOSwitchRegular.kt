/*
 * Switch control that replaces its typeface with the cached regular font once the base constructor
 * has applied XML attributes.
 */
package br.com.obnelia.appmail.custom.fonts

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.SwitchCompat

class UOSwitchRegular(context: Context, attrs: AttributeSet) : SwitchCompat(context, attrs) {

    init {
        typeface = FontLoader.loadTypeface(this.context, FontLoader.FontWeight.REGULAR)
    }
}
