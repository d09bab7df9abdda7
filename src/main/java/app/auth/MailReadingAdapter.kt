/*
 * Adapter contract for mail previews, item selection, loading state and refresh, plus folder
 * access.
 */
package app.auth

interface MailReadingAdapter: FolderProvider {
    fun getMailPreviews(): List<MailReadingData>
    fun setItemSelected(index:Int,select:Boolean)
    fun clearSelection()
    fun hideLoading()
    fun notifyDataChanged()
}
