package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.DefaultAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.listener.LoadCacheListener
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import el.b_2
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import pf.j_2
import ui.x_2

/**
 * Lists drafts in one folder of one account. Results reach the listener on the main thread and are
 * dropped once the listener has been collected.
 */
class UODraftListRequest(
    private val email: String, private val folder: Folder, private val fromUid: Int?,
    private val recents: Boolean?, viewListener: Listener
) : UORetrofitBaseRequest<j_2, MailData.DraftListResponse>(viewListener) {

    private val weakViewListener = WeakReference<Listener>(viewListener)

    private val mailService: MailService = getHttpProvider().b<MailService>(MailService::class.java)

    // First page: no paging cursor and no recents filter given
    private val isFirst: Boolean = fromUid == null && recents == null

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): b_2<j_2> {
        return mailService.list(MailData.ListRequest(email, folder.folderName, fromUid, recents))
    }

    override protected fun getEmail(): String {
        return email
    }

    override fun getClientBuilder(): x_2.a_2 {
        // Extends the base builder with 10 seconds on each of these three settings, for this
        // request only.
        return super.getClientBuilder().L(10L, TimeUnit.SECONDS).d(10L, TimeUnit.SECONDS)
            .O(10L, TimeUnit.SECONDS)
    }

    override fun success(result: MailData.DraftListResponse) {
        // Mapping runs before the main-thread hop, so the main thread only hands over the finished
        // array.
        val mails = MailData.Mapper.fromDraftMailsPreview(result.mails).toTypedArray<MailPreview?>()
        executeOnMainThread {
            val listener = weakViewListener.get()
            listener?.onMailListSuccess(
                mails, result.hasNext, result.hasNew, result.recents, isFirst
            )
        }
    }

    override fun error(error: Error) {
        // Base error handling runs first. The listener then gets the same error, tagged with the
        // isFirst value fixed at construction.
        super.error(error)
        executeOnMainThread {
            val listener = weakViewListener.get()
            if (listener != null) {
                listener.onMailListError(error, isFirst)
            }
        }
    }

    interface Listener : LoadCacheListener {
        fun onMailListSuccess(
            mails: Array<MailPreview?>?, hasNext: Boolean, hasNew: Boolean, recents: Boolean,
            isFirst: Boolean
        )

        fun onMailListError(e: Error?, isFirst: Boolean)
    }

    companion object {
        /**
         * One adapter, shared by every instance.
         */
        val adapter: DefaultAdapter<MailData.DraftListResponse> =
            DefaultAdapter<MailData.DraftListResponse>(MailData.DraftListResponse::class.java)
        const val SERVICE_NAME: String = "mail_list"
        /**
         * Bracketed service name, e.g. "[mail_list]".
         */
        const val SERVICE_PATTERN: String =
            "[" + SERVICE_NAME + "]"
    }
}
