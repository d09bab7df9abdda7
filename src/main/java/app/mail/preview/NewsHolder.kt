package app.mail.preview

import android.view.View
import app.binding.NewsCellBinding
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import mail.list.MailListState

class NewsHolder(private val binding: NewsCellBinding) : ItemBoxHolder(binding.root) {

    override fun bind(box: ItemBox?, folder: Folder, position: Int, itemBoxAdapter: MailListState) {
        // A null box or a box without news leaves the cell as previously bound.
        if (box == null) return

        val news = box.news ?: return
        binding.newsImage.setImageResource(news.iconResource)
        binding.titleText.text = news.title
        binding.descriptionText.text = news.description

        // The negative button appears only when it has a title.
        if (news.btnTitleNegative != null) {
            binding.negativeButton.visibility = View.VISIBLE
            binding.negativeButton.text = news.btnTitleNegative
        } else
            binding.negativeButton.visibility = View.GONE

        binding.positiveButton.text = news.btnTitlePositive

        // The listener is read from the weak reference at click time, so a click does nothing once
        // it is gone.
        val weakRef = itemBoxAdapter.listenerWeak
        val onBtnClick = { isPositive: Boolean ->
            val listener = weakRef.get()
            listener?.onLoadingChanged(isPositive)
            Unit
        }

        binding.negativeButton.setOnClickListener { onNegativeClick(onBtnClick, it) }
        binding.positiveButton.setOnClickListener { onPositiveClick(onBtnClick, it) }
    }

    /**
     * Negative sends false and positive sends true to onLoadingChanged.
     */
    private fun onNegativeClick(onBtnClick: (Boolean) -> Unit, @Suppress("UNUSED_PARAMETER") view: View) {
        onBtnClick(false)
    }

    private fun onPositiveClick(onBtnClick: (Boolean) -> Unit, @Suppress("UNUSED_PARAMETER") view: View) {
        onBtnClick(true)
    }
}
