/*
 * Loads the unseen messages of one folder for one account. doRequest sends email and folder in an
 * UnseenRequest. UnseenAdapter, through SimpleJsonCallbackListener, yields an UnseenResponse, and
 * MailData.Mapper maps its mailsUnseen into MailPreview objects. Both outcomes carry folder and
 * email back on the main thread, so a listener serving several folders or accounts can route each
 * answer. The client allows one minute each for connect, read and write.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.UnseenAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import retrofit2.Call
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import com.google.gson.JsonElement
import okhttp3.OkHttpClient

class UOMailUnseenRequest(
        protected override val email: String,
        private val folder: String,
        viewListener: Listener
) : UORetrofitBaseRequest<JsonElement, MailData.UnseenResponse>(viewListener) {

    companion object {
        const val SERVICE_NAME = "mail_unseen"
        const val SERVICE_PATTERN = "[" + SERVICE_NAME + "]"
    }

    interface Listener {

        fun onMailUnseenSuccess(folder: String, email: String, mails: Array<MailPreview>)

        fun onMailUnseenError(error: Error, folder: String, email: String)
    }

    /**
     * Weak hold: a listener that has been collected simply misses the result.
     */
    private val weakViewListener: WeakReference<Listener> = WeakReference(viewListener)
    private val mailService: MailService

    init {
        mailService = httpProvider.create(MailService::class.java)

        addCallbackListener(SimpleJsonCallbackListener(this, UnseenAdapter()))
    }

    override fun success(result: MailData.UnseenResponse) {
        // Mapping and array conversion run before the main-thread post, which leaves only the
        // callback on the UI thread.
        val mailsUnseen = MailData.Mapper
                .fromMailsUnseen(result.mailsUnseen)
                .toTypedArray<MailPreview>()

        executeOnMainThread {
            weakViewListener.get()?.onMailUnseenSuccess(folder, email, mailsUnseen)
        }
    }

    override fun error(error: Error) {
        super.error(error)

        executeOnMainThread {
            weakViewListener.get()?.onMailUnseenError(error, folder, email)
        }
    }

    override val clientBuilder: OkHttpClient.Builder
        get() {
        // Only the connect, read and write limits change here; any call timeout comes from the
        // base builder.
        val builder = super.clientBuilder

        return builder
                .readTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .connectTimeout(1, TimeUnit.MINUTES)
    }

    override fun doRequest(): Call<JsonElement> = mailService.unseen(
            MailData.UnseenRequest(email, folder)
    )

    enum class Errors {
        FOLDER_DOES_NOT_EXIST;

        companion object {
            /**
             * FOLDER_DOES_NOT_EXIST is reported under the type "unseen".
             */
            val type get() = "unseen"
        }
    }

}
