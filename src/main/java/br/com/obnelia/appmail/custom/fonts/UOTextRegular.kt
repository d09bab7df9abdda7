/*
 * Text view that gets FontLoader's regular typeface at construction; its only constructor is the
 * two-argument one that XML inflation calls.
 */
package br.com.obnelia.appmail.custom.fonts

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class UOTextRegular(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        typeface = FontLoader.loadTypeface(this.context, FontLoader.FontWeight.REGULAR)
    }
}
