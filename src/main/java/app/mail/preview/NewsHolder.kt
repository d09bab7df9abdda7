/*
 * Fills a news card row from the row's news item and forwards its button taps to the list listener
 * as a single boolean. Rows with no box or no news are left as they were.
 */
package app.mail.preview

import android.view.View
import app.binding.NewsCellBinding
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import mail.list.MailListState

class NewsHolder(private val binding: NewsCellBinding) : ItemBoxHolder(binding.root) {

    override fun bind(box: ItemBox?, folder: Folder, position: Int, itemBoxAdapter: MailListState) {
        if (box == null) return

        val news = box.news ?: return
        binding.imgNews.setImageResource(news.iconResource)
        binding.txtTitle.text = news.title
        binding.txtDescription.text = news.description

        // The negative button shows only when the item gives it a title; the positive button
        // always shows.
        if (news.btnTitleNegative != null) {
            binding.btnNegative.visibility = View.VISIBLE
            binding.btnNegative.text = news.btnTitleNegative
        } else
            binding.btnNegative.visibility = View.GONE

        binding.btnPositive.text = news.btnTitlePositive

        val weakRef = itemBoxAdapter.listenerWeak
        // Both buttons share this callback: positive passes true and negative passes false to
        // onLoadingChanged, and nothing happens once the listener is gone.
        val onBtnClick = { isPositive: Boolean ->
            val listener = weakRef.get()
            listener?.onLoadingChanged(isPositive)
            Unit
        }

        binding.btnNegative.setOnClickListener { onNegativeClick(onBtnClick, it) }
        binding.btnPositive.setOnClickListener { onPositiveClick(onBtnClick, it) }
    }

    private fun onNegativeClick(onBtnClick: (Boolean) -> Unit, @Suppress("UNUSED_PARAMETER") view: View) {
        onBtnClick(false)
    }

    private fun onPositiveClick(onBtnClick: (Boolean) -> Unit, @Suppress("UNUSED_PARAMETER") view: View) {
        onBtnClick(true)
    }
}
