/*
 * Labelled step view that reads a title, subtitle and step number from XML attributes once, at
 * construction. It shows the number as plain text and renders the title and subtitle through a
 * formatted string resource as HTML.
 */
package br.com.obnelia.appmail.custom

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ContentNewsStepBinding
import br.com.obnelia.mail.uolhost.R

class NewsStepView(context: Context, attrSet: AttributeSet) : ConstraintLayout(context, attrSet) {

    /**
     * Inflated with attachToRoot set to true, so the layout's children are added to this view, and
     * the binding exists before init runs.
     */
    val binding = ContentNewsStepBinding.inflate(LayoutInflater.from(context), this, true)

    private var title: String = ""
    private var subtitle: String = ""
    private var number: Int = 0

    init {
        // Attributes of the NewsStepView styleable: subtitle, number, title
        context.obtainStyledAttributes(attrSet, R.styleable.NewsStepView).run {
            try {
                // A missing attribute keeps the empty-string or zero default declared above.
                title = getString(R.styleable.NewsStepView_newsStepTitle) ?: title
                subtitle = getString(R.styleable.NewsStepView_newsStepSubtitle) ?: subtitle
                number = getInt(R.styleable.NewsStepView_newsStepNumber, number)
            } finally {
                recycle()
            }
        }

        binding.indexText.text = number.toString()

        context.getString(R.string.stories_news_step_pattern, title, subtitle).run {
            binding.stepText.text =
                (Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM))
        }
    }
}
