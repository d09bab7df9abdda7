/*
 * Button that replaces its typeface with the cached bold font right after the base constructor has
 * applied XML attributes.
 */
package br.com.obnelia.appmail.custom.fonts

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

class UOButtonBold(context: Context, attrs: AttributeSet) : AppCompatButton(context, attrs) {

    init {
        typeface = FontLoader.loadTypeface(this.context, FontLoader.FontWeight.BOLD)
    }
}
