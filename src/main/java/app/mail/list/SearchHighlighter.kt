/*
 * Sets a TextView's text and colors the first case-insensitive match of a literal query in the
 * primary dark color. A whitespace-only query, or one that is not found, leaves plain text with
 * the NORMAL buffer type; a match switches to SPANNABLE.
 */
package app.mail.list

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.obnelia.mail.uolhost.R
import java.util.regex.Pattern

class SearchHighlighter {
    private fun buildPattern(query: String): Pattern {
        // quote makes any regex characters in the query match literally, and the parentheses add
        // one capture group, so groupCount() is 1.
        return Pattern.compile("(${Pattern.quote(query)})", Pattern.CASE_INSENSITIVE)
    }

    fun highlightText(textView: TextView, value: String, query: String) {
        var highlightedString: CharSequence = value
        var bufferStrategy = TextView.BufferType.NORMAL
        // Trimming is used only for this check; the pattern is built from the untrimmed query,
        // spaces included.
        if(!query.trim().isBlank()) {
            val m = buildPattern(query).matcher(value)
            val stringBuilder = SpannableStringBuilder()
            val spanValue = SpannableString(value)
            if (m.find()) {
                // With one group, the loop runs once with i = 0, which is the whole match. find()
                // runs only once, so later matches stay plain. Example: value "Hello World" with
                // query "wor" colors characters 6 to 9.
                for (i in 0 until m.groupCount()) {
                    val color = ContextCompat.getColor(textView.context, R.color.colorPrimaryDark)
                    spanValue.setSpan(ForegroundColorSpan(color), m.start(i), m.end(i), 0)
                    stringBuilder.append(spanValue)
                }
                bufferStrategy = TextView.BufferType.SPANNABLE
                highlightedString = stringBuilder
            }
        }

        textView.setText(highlightedString, bufferStrategy)
    }
}
