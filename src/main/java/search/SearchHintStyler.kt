package search

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import br.com.obnelia.appmail.custom.fonts.FontLoader
import br.com.obnelia.mail.uolhost.R
import com.miguelcatalan.materialsearchview.MaterialSearchView

/**
 * Puts the screen's hint on a search view and gives its text field the app's regular font.
 */
class SearchHintStyler(private val context: Context) {

    fun style(searchView: MaterialSearchView, hint: String) {
        searchView.setHint(hint)
    }

    fun style(searchView: SearchView, hint: String) {
        searchView.queryHint = hint
        searchView.findViewById<TextView>(R.id.search_src_text)?.typeface =
            FontLoader.loadTypeface(context, FontLoader.FontWeight.REGULAR)
    }
}
