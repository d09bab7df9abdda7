/*
 * Editable text field that applies the cached regular font in its initializer; being open,
 * subclasses inherit that font.
 */
package br.com.obnelia.appmail.custom.fonts

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

open class UOEditTextRegular(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    init {
        typeface = FontLoader.loadTypeface(this.context, FontLoader.FontWeight.REGULAR)
    }
}
