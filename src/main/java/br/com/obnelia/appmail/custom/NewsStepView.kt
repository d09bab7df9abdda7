package br.com.obnelia.appmail.custom

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ContentNewsStepBinding
import app.resources.StyleableIds
import br.com.obnelia.mail.uolhost.R

class NewsStepView(context: Context, attrSet: AttributeSet) : ConstraintLayout(context, attrSet) {

    val binding = ContentNewsStepBinding.inflate(LayoutInflater.from(context), this, true)

    private var title: String = ""
    private var subtitle: String = ""
    private var number: Int = 0

    init {
        // Attribute indices: 0 = subtitle, 1 = number, 2 = title
        context.obtainStyledAttributes(attrSet, StyleableIds.NEWS_STEP_STYLE).run {
            // The TypedArray is recycled in finally so it is released even if a read throws.
            try {
                // A missing attribute keeps the default, an empty string or 0.
                title = getString(2) ?: title
                subtitle = getString(0) ?: subtitle
                number = getInt(1, number)
            } finally {
                recycle()
            }
        }

        binding.indexText.text = number.toString()

        // Title and subtitle fill the pattern, which is then parsed as HTML so markup in it is
        // rendered.
        context.getString(R.string.stories_news_step_pattern, title, subtitle).run {
            binding.stepText.text =
                (Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM))
        }
    }
}
