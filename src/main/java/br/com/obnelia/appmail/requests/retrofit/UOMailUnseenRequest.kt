package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.UnseenAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import el.b_2
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import pf.j_2
import ui.x_2

class UOMailUnseenRequest(
        protected override val email: String,
        private val folder: String,
        viewListener: Listener
) : UORetrofitBaseRequest<j_2, MailData.UnseenResponse>(viewListener) {

    companion object {
        const val SERVICE_NAME = "mail_unseen"
        const val SERVICE_PATTERN = "[" + SERVICE_NAME + "]"
    }

    interface Listener {

        fun onMailUnseenSuccess(folder: String, email: String, mails: Array<MailPreview>)

        fun onMailUnseenError(error: Error, folder: String, email: String)
    }

    private val weakViewListener: WeakReference<Listener> = WeakReference(viewListener)
    private val mailService: MailService

    init {
        mailService = httpProvider.b(MailService::class.java)

        addCallbackListener(SimpleJsonCallbackListener(this, UnseenAdapter()))
    }

    override fun success(result: MailData.UnseenResponse) {
        // This is converted to an array before the main-thread hop, so the listener gets its own
        // copy; an empty list gives an empty array.
        val mailsUnseen = MailData.Mapper
                .fromMailsUnseen(result.mailsUnseen)
                .toTypedArray<MailPreview>()

        executeOnMainThread {
            // folder and email are passed back so a listener serving several requests can tell
            // which folder and account each result is for.
            weakViewListener.get()?.onMailUnseenSuccess(folder, email, mailsUnseen)
        }
    }

    override fun error(error: Error) {
        super.error(error)

        executeOnMainThread {
            weakViewListener.get()?.onMailUnseenError(error, folder, email)
        }
    }

    /**
     * Each of the three builder calls gets 1 minute, half the send request's value; the middle
     * call is e here, where send uses d.
     */
    override fun getClientBuilder(): x_2.a_2 {
        val builder = super.getClientBuilder()

        return builder
                .L(1, TimeUnit.MINUTES)
                .O(1, TimeUnit.MINUTES)
                .e(1, TimeUnit.MINUTES)
    }

    override fun doRequest(): b_2<j_2> = mailService.unseen(
            MailData.UnseenRequest(email, folder)
    )

    enum class Errors {
        FOLDER_DOES_NOT_EXIST;

        companion object {
            val type get() = "unseen"
        }
    }

}
