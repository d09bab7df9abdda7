package contactlist

import android.app.Activity

/**
 * The screen a ContactListPresenter is bound to.
 */
interface ContactListView {
    fun showMessage(message: String)

    fun getActivity(): Activity?
}
