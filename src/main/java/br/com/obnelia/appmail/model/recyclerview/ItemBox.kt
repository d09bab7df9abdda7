package br.com.obnelia.appmail.model.recyclerview

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.News
import com.google.android.gms.ads.nativead.NativeAd

/**
 * One row of the mail list. Which fields are set depends on type: a mail carries its preview (and
 * a local id when it only exists on the device), the stories row its newsletter data, an ad row its
 * native ad.
 */
class ItemBox(val type: Type) {

    var mailPreview: MailPreview? = null
    var localId: Long? = null
    var isSelected = false
    var isSending = false
    var newsLetterData: NewsLetterItemBox? = null
    var nativeAd: NativeAd? = null
    var news: News? = null
    var folder: Folder? = null
    var section: String? = null

    /**
     * Set on the DELETE_ALL row when the folder holds no mail.
     */
    var isMailListEmpty = false

    constructor(mailPreview: MailPreview) : this(Type.MAIL) {
        this.mailPreview = mailPreview
    }

    /**
     * A mail kept on the device (draft or outbox) under localId.
     */
    constructor(mailPreview: MailPreview, localId: Long?, isSending: Boolean = false) : this(Type.LOCAL_MAIL) {
        this.mailPreview = mailPreview
        this.localId = localId
        this.isSending = isSending
    }

    constructor(newsLetterData: NewsLetterItemBox) : this(Type.NEWSLETTER_STORIES) {
        this.newsLetterData = newsLetterData
    }

    constructor(nativeAd: NativeAd) : this(Type.AD) {
        this.nativeAd = nativeAd
    }

    constructor(news: News) : this(Type.NEWS) {
        this.news = news
    }

    enum class Type(val value: Int) {
        MAIL(0),
        LOCAL_MAIL(1),
        DELETE_ALL(2),
        NEWSLETTER_STORIES(3),
        NEWS(4),
        AD(5),
        SECTION(6),
        MSG(7),
        LOAD(8),
        FOLDER(9),
        FAIL(10)
    }
}
