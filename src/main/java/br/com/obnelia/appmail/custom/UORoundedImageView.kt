package br.com.obnelia.appmail.custom

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * An image view clipped to a circle, for profile pictures.
 */
class UORoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShapeableImageView(context, attrs, defStyleAttr) {

    init {
        // A 50 % corner on every side makes a circle of any square view.
        shapeAppearanceModel = ShapeAppearanceModel.builder()
            .setAllCorners(CornerFamily.ROUNDED, 0f)
            .setAllCornerSizes(com.google.android.material.shape.RelativeCornerSize(0.5f))
            .build()
    }
}
