/*
 * Fills an ad cell from the item's native ad. It shows the headline, the body, and a letter badge
 * tinted with a color derived from the headline. It registers those views with the ad view before
 * attaching the ad. The close button reports this cell's position to the adapter state's listener.
 */
package app.mail.preview

import android.view.View
import app.binding.CellMailAdBinding
import app.util.colorForString
import app.util.sectionLetter
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import br.com.obnelia.mail.uolhost.R
import mail.list.MailListState

class NativeAdHolder(private val itemBind: CellMailAdBinding) : ItemBoxHolder(itemBind.root) {

    override fun bind(box: ItemBox?, folder: Folder, position: Int, itemBoxAdapter: MailListState) {
        // Items without an ad or a headline leave the cell as previously bound.
        val nativeAd = box?.nativeAd ?: return
        val adName = nativeAd.headline ?: return
        itemBind.titleText.text = adName
        itemBind.descriptionText.text = nativeAd.body

        itemBind.senderLetterText.visibility = View.VISIBLE
        itemBind.senderLetterText.text = adName.sectionLetter()

        itemBind.senderColorButton.setImageResource(R.drawable.mm_fab_bg)
        itemBind.senderColorButton.setColorFilter(adName.colorForString())

        itemBind.nativeAdView.headlineView = itemBind.titleText
        itemBind.nativeAdView.bodyView = itemBind.descriptionText
        // The ad is set once its views are registered, so they are tied to it.
        itemBind.nativeAdView.nativeAd = nativeAd

        val listener = itemBoxAdapter.listenerWeak
        // Reports the position captured at bind time.
        itemBind.closeAdButton.setOnClickListener { listener.get()?.onPositionChanged(position) }
    }
}
