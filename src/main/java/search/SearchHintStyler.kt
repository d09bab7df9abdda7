package search

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import br.com.obnelia.mail.uolhost.R

/**
 * Puts the hint into a search field (an AppCompat SearchView or any view holding the query
 * EditText) and gives it the app's hint colour.
 */
class SearchHintStyler(private val context: Context) {

    fun style(searchView: View, hint: String) {
        if (searchView is SearchView) searchView.queryHint = hint
        findEditText(searchView)?.let {
            it.hint = hint
            it.setHintTextColor(ContextCompat.getColor(context, R.color.colorDivider))
        }
    }

    private fun findEditText(view: View): EditText? {
        if (view is EditText) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findEditText(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }
}
