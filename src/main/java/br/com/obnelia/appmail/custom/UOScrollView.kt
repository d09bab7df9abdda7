package br.com.obnelia.appmail.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * The reader's scroll container.
 */
class UOScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr)
