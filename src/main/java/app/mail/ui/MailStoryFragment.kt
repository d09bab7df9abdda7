/*
 * Shows one mail as a page in a tap-to-pause story flow. The arguments give the mail uid, channel
 * and optional folder. onViewCreated asks MailReadStore for the mail; when the cache misses
 * (onMailLoaded with null), a UOMailDetailRequest fetches it, and a successful fetch is cached
 * back into the store. Both paths end in showMail, which loads the body into the web view; the web
 * view client's onPageReady then hides the spinner and resumes the story navigator, which was
 * paused when the view was created. If the fetch reports the message missing, the flow skips to
 * the next story and deletes its stored story row; any other error shows a retry panel.
 */
package app.mail.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.ScreenName
import analytics.UserActionType
import app.binding.StoriesReadBinding
import app.cache.MailReadStore
import app.login.AccountManager
import app.mail.ui2.ReadMode
import app.stories.TapPauseFragment
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.ReadActivity
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.model.parcelable.MailPreviewParcelable
import br.com.obnelia.appmail.requests.retrofit.UOMailDetailRequest
import htmleditor.MailWebViewClient

class MailStoryFragment :
    TapPauseFragment(),
    MailReadStore.Listener,
    MailWebViewClient.Listener,
    UOMailDetailRequest.Listener {

    /**
     * A minimal MailAccess built from the uid argument alone, used as the key for both the cache
     * lookup and the detail request.
     */
    class StoryMailAccess(private val mailUid: Long) : MailAccess {
        /**
         * toInt keeps only the low 32 bits of the Long uid; the missing-argument default of -1
         * stays -1.
         */
        override val uid: Int
            get() = mailUid.toInt()
        override val sender: Person
            get() = Person("", "")
    }

    /**
     * Set by showMail and cleared in onDestroyView; setupMailView and openReadActivity do nothing
     * while it is null.
     */
    private var mail: Mail? = null
    private var channelId: String? = null
    /**
     * Stays the inbox unless the PARAM_MAIL_FOLDER argument names another folder.
     */
    private var folder: Folder = Folder.folderInbox()
    /**
     * Assigned in onViewCreated from the returned view, so it must not be read before that
     * callback.
     */
    private lateinit var binding: StoriesReadBinding
    private lateinit var mailAccess: MailAccess

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = StoriesReadBinding.inflate(layoutInflater)
        binding.root.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops any body still loading once the view is destroyed.
        binding.webViewBody.stopLoading()
        mail = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = StoriesReadBinding.bind(view)
        // If the arguments or the key are missing, the uid is -1.
        val mailUid = arguments?.getLong("PARAM_MAIL_UID") ?: -1L
        mailAccess = StoryMailAccess(mailUid)
        channelId = arguments?.getString("PARAM_CHANNEL_ID")
        arguments?.getString("PARAM_MAIL_FOLDER")?.let {
            // A folder named by argument is always created with the user folder type.
            folder = Folder(it, Folder.FolderType.USER.value, false, 0)
        }
        // Starts in the loading state, with the retry panel hidden and the spinner shown.
        setErrorVisible(false)
        setProgressVisible(true)
        loadStoryMail()
        // Retry restarts the whole lookup from the cache, not only the network request.
        binding.btnRetry.setOnClickListener {
            setErrorVisible(false)
            setProgressVisible(true)
            loadStoryMail()
        }
        binding.next.setOnClickListener {
            // isAdded guards against taps that arrive after the fragment has been detached.
            if (isAdded) {
                navigator?.next()
                AppMail.metrics.trackEvent(ScreenName.NONE, "ir_proximo_story")
            }
        }
        binding.previous.setOnClickListener {
            if (isAdded) {
                navigator?.previous()
                AppMail.metrics.trackEvent(ScreenName.NONE, "ir_anterior_story")
            }
        }
        binding.next.setOnTouchListener(createTouchListener())
        binding.previous.setOnTouchListener(createTouchListener())
        // Holds the story timer until onPageReady resumes it, so the page does not advance before
        // the body has rendered.
        navigator?.pause()
    }

    /**
     * Callback from MailReadStore.loadMail; null means the mail is not cached, so it is fetched
     * from the server.
     */
    override fun onMailLoaded(mail: Mail?) {
        if (mail != null) {
            showMail(mail)
        } else {
            fetchMailDetail()
        }
    }

    override fun onPageReady() {
        setProgressVisible(false)
        navigator?.resume()
    }

    override fun onPersonSelected(person: Person) {}

    override fun onLinkOpened(uri: Uri) {}

    override fun onMailDetailError(error: Error) {
        // A deleted message cannot be shown, so instead of showing the retry panel the flow
        // advances and the stale story record is removed.
        if (error.code == "MESSAGE_NOT_FOUND") {
            navigator?.next()
            // The DAO lookup needs the channel, so without a channel id nothing is removed; when
            // there are several matches, only the first is deleted.
            channelId?.let { channelId ->
                AppMail.db.mailStoryDao().find(
                    AccountManager.currentEmail,
                    folder.folderName,
                    channelId,
                    mailAccess.uid
                ).firstOrNull()?.let { story ->
                    AppMail.db.mailStoryDao().remove(story)
                }
            }
            return
        }
        // Any other error keeps the user on this page with the retry button.
        setProgressVisible(false)
        setErrorVisible(true)
    }

    override fun onMailDetailSuccess(email: String, folder: Folder, mail: Mail) {
        // Caches the fetched mail so the next loadStoryMail for the same account, folder and uid
        // finds it without a request.
        MailReadStore.instance.addMail(email, folder.folderName, mail)
        showMail(mail)
    }

    private fun setErrorVisible(visible: Boolean) {
        binding.clRetry.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setProgressVisible(visible: Boolean) {
        binding.clLoading.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showMail(mail: Mail) {
        this.mail = mail
        setupMailView()
    }

    private fun setupMailView() {
        val mail = mail ?: return
        // isForceDarkAllowed exists from API 29 (Q); turning it off stops the platform from
        // recoloring the mail's own styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.webViewBody.isForceDarkAllowed = false
        }
        val mailBody = mail.getNewsletterMail(listOf(".visualizar-email"))
        // The client reports back through this fragment, which is how onPageReady arrives.
        binding.webViewBody.webViewClient = MailWebViewClient(this, null, true)
        registerForContextMenu(binding.webViewBody)
        // The load is posted to the main looper, so it runs on a later turn of the message queue,
        // after the client and context menu are set up.
        Handler(Looper.getMainLooper()).post {
            binding.webViewBody.loadDataWithBaseURL(
                "",
                mailBody,
                mail.mimeType,
                "utf-8",
                null
            )
        }
        binding.btnReadMore.setOnClickListener {
            openReadActivity()
        }
    }

    /**
     * Opens the full reader with this mail as a one-item list in the current folder; does nothing
     * if there is no mail or no attached context.
     */
    private fun openReadActivity() {
        mail?.let {
            context?.let { context ->
                AppMail.metrics.trackEvent(ScreenName.NONE, "ler_mais_story", UserActionType.ACAO_USUARIO)
                val intent = Intent(context, ReadActivity::class.java)
                val parcelable = MailPreviewParcelable(it)
                intent.putExtra("mail_preview", parcelable)
                // The reader receives the same preview both on its own and as a one-element array.
                intent.putExtra(
                    "array_mail_preview",
                    arrayOf(parcelable)
                )
                intent.putExtra(
                    "folder",
                    FolderParcelable(folder)
                )
                intent.putExtra(
                    "mode",
                    ReadMode.SEARCH
                )
                context.startActivity(intent)
            }
        }
    }

    /**
     * Fetches the mail by account, folder and uid; this fragment receives onMailDetailSuccess or
     * onMailDetailError.
     */
    private fun fetchMailDetail() {
        UOMailDetailRequest(
            AccountManager.currentEmail,
            folder,
            mailAccess,
            this
        ).enqueue()
    }

    /**
     * Looks up the cached mail; the store answers through onMailLoaded.
     */
    private fun loadStoryMail() {
        MailReadStore.instance.loadMail(
            this,
            AccountManager.currentEmail,
            folder.folderName,
            mailAccess.uid
        )
    }
}
