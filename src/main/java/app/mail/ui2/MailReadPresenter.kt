/*
 * Drives a ViewPager that shows one mail at a time. The pager starts on an empty adapter and
 * switches to a mail adapter, built from a copy of the given reading data, once showMailAt finds
 * the requested mail. Menu actions work on the fragment currently shown: they post EventBus
 * events, enqueue server action requests and record metrics. Reloads run a MailPreviewLoader whose
 * callback refills the pager list and restores the selection by uid. Events are only received
 * between register and unregister, and the activity and host adapter are held weakly, so each use
 * checks whether they are gone.
 */
package app.mail.ui2

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.print.PrintAttributes
import android.print.PrintManager
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.viewpager.widget.ViewPager
import app.auth.MailPreviewLoader
import app.auth.MailReadingAdapter
import app.auth.MailReadingData
import app.logging.AppLogger
import app.launcher.BaseMailActivity
import app.mail.holder.MailAccessList
import app.mail.holder.MailPreviewBox
import app.mail.holder.MailPreviewHolder
import app.mail.holder.MailPreviewWrapper
import app.mail.holder.PreviewFolderMove
import app.mail.holder.PreviewFolderPair
import app.mail.holder.ReloadEvent
import app.mail.holder.TimeHolder
import app.mail.ui.MailDetailFragment
import analytics.ScreenName
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.MoveActivity
import br.com.obnelia.appmail.WriteActivity
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.requests.retrofit.UOMailActionRequest
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.mail.uolhost.R
import pager.EmptyPagerAdapter
import pager.MailPagerAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference
import kotlin.text.Charsets

/**
 * Acts as its own pager listener, attached in init, and as the listener that receives reload
 * results.
 */
class MailReadPresenter(
    activity: BaseMailActivity,
    mailReadingAdapter: MailReadingAdapter,
    private val pager: ViewPager,
    private val readMode: ReadMode,
    mailsReadingData: List<MailReadingData>
) : ViewPager.OnPageChangeListener, MailPreviewLoader.PreviewsListener {

    /**
     * Weak references keep the presenter from holding the activity and host adapter alive; every
     * access goes through get() and either stops or skips the step when it returns null.
     */
    private val activityRef = WeakReference<BaseMailActivity>(activity)
    private val adapterRef = WeakReference<MailReadingAdapter>(mailReadingAdapter)
    /**
     * toMutableList gives the pager adapter its own list, so the clear and addAll in
     * onPreviewsLoaded do not touch the caller's list. The folder is read once here and replaced
     * only in onPreviewsLoaded.
     */
    private val pagerAdapter = MailPagerAdapter(mailsReadingData.toMutableList(), activity.supportFragmentManager, adapterRef.get()?.getFolder2())
    /**
     * The flag is true for SEARCH and CONTACT and false for DEFAULT.
     */
    private val emptyAdapter = EmptyPagerAdapter(readMode != ReadMode.DEFAULT, activity.supportFragmentManager)
    /**
     * Pager index of the mail last passed to selectPage. It is null while the empty adapter is
     * shown or after the selected mail vanished on reload, which makes currentItem return null.
     */
    private var selectedPosition: Int? = null
    /**
     * When true, the next onPageSelected neither tracks a swipe nor asks the host to read data; it
     * is set before programmatic page changes.
     */
    private var initialLoad = true

    init {
        with(pager) {
            pageMargin = activity.resources.getDimensionPixelSize(R.dimen.read_view_pager_separator)
            setPageMarginDrawable(R.color.colorDivider)
            offscreenPageLimit = 1
            addOnPageChangeListener(this@MailReadPresenter)
        }

        // Starts on the empty adapter until showMailAt installs the mail adapter.
        resetAdapter()
    }

    fun resetAdapter() {
        pager.adapter = emptyAdapter
        adapterRef.get()?.notifyDataChanged()
        // Clearing the position means events arriving while the pager is empty find no current
        // item and do nothing.
        selectedPosition = null
    }

    fun onMenuItemSelected(item: MenuItem): Boolean {
        val detail = currentMail()

        // Returning false leaves the menu item unhandled when no mail is shown or it has not
        // loaded yet; the actions below mostly return true even when they do nothing.
        if (detail == null || !detail.isMailLoaded()) {
            return false
        }

        return when(item.itemId) {
            R.id.read_action_delete -> confirmDelete()
            R.id.read_action_answer -> showReplyDialog()
            R.id.read_action_move_to -> moveMail()
            R.id.read_action_mark_not_read -> markUnread()
            R.id.read_action_mark_spam -> markSpam()
            R.id.read_action_mark_not_spam -> markNotSpam()
            R.id.read_action_light -> setDarkMode(false)
            R.id.read_action_dark -> setDarkMode(true)
            R.id.read_action_print -> printMail()
            else -> false
        }
    }

    /**
     * MAIN_ORDERED queues the reload on the main thread even when it is posted from there, so it
     * runs after the posting code returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(event: ReloadEvent) {
        reloadMails()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TimeHolder) {
        val mailData = currentItem()

        val time = mailData?.localId

        val folder = adapterRef.get()?.getFolder2()

        // The loading indicator is hidden only in the outbox, and only when the current item's
        // localId equals the event time; for example, localId 42 and event.time 42 hide it, while
        // 41 does not.
        if (folder != null && folder.folderName == Folder.folderOutbox().folderName) {
            val timeEvent = event.time

            if (time != null) {
                if (time == timeEvent) {
                    val adapter = adapterRef.get() ?: return

                    adapter.hideLoading()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MailAccessList) {
        val mailData = currentItem() ?: return
        val mailUid = mailData.mailPreview?.uid ?: return
        // The matched mail is used only as a presence check: loading is hidden when the current
        // mail's uid is in the event list.
        val mail = event.mails.firstOrNull { it.uid == mailUid } ?: return
        val adapter = adapterRef.get() ?: return

        adapter.hideLoading()
    }

    fun register() {
        EventBus.getDefault().register(this)
    }

    fun unregister() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Null when the empty adapter is shown or the pager adapter no longer holds its current
     * fragment.
     */
    fun currentMail(): MailDetailFragment? = pager.adapter.let {
        if (it is MailPagerAdapter) it.currentFragmentRef?.get() as MailDetailFragment?
        else null
    }

    fun isMailAdapter() = pager.adapter is MailPagerAdapter

    /**
     * The index is mapped through positionOf; a negative result calls onError and leaves the pager
     * unchanged. If the mail adapter is already shown and the target differs, for example page 2
     * to page 5, initialLoad becomes true so that onPageSelected(5) is not tracked as a swipe.
     */
    fun showMailAt(index: Int, onError: () -> Unit) {
        val selectedIndex = pagerAdapter.positionOf(index)
        if (selectedIndex < 0) {
            onError()
        } else {
            if (!isMailAdapter()) {
                pager.adapter = pagerAdapter
                selectPage(selectedIndex, false)
                initialLoad = false
            } else {
                initialLoad = pager.currentItem != selectedIndex
            }

            pager.setCurrentItem(selectedIndex, false)
        }
    }

    /**
     * Reads from the list of the adapter actually installed, so it is null while the empty adapter
     * is shown.
     */
    private fun currentItem(): MailReadingData? = selectedPosition?.let {
        (pager.adapter as? MailPagerAdapter)?.mailsReadingData?.get(it)
    }

    fun reloadMails() {
        adapterRef.get()?.let {
            // The loader reports back to onPreviewsLoaded on this presenter.
            MailPreviewLoader(this, it).execute()
        }
    }

    /*
     * Menu Actions
     */
    private fun setDarkMode(dark: Boolean): Boolean {
        // The metric is recorded even when no fragment is current.
        currentMail()?.applyDarkMode(dark)

        if (dark) {
            AppMail.metrics.trackEvent(ScreenName.LEITURA, "ler_modo_escuro")
        } else {
            AppMail.metrics.trackEvent(ScreenName.LEITURA, "ler_modo_claro")
        }

        return true
    }

    private fun confirmDelete(): Boolean {
        // Returns true even when the activity is gone, so the menu item still counts as handled.
        val activity = activityRef.get() ?: return true
        AppMail.metrics.trackEvent(ScreenName.LEITURA, "apagar")

        // The event class follows readMode: MailPreviewBox for DEFAULT, MailPreviewWrapper for
        // SEARCH and MailPreviewHolder for CONTACT. Because the when is used as a value, a new
        // ReadMode needs a branch here. The confirmation metric is recorded even when there is no
        // current mail.
        val onPositive = {
            currentMail()?.mailPreview?.let {
                val event = when (readMode) {
                    ReadMode.DEFAULT -> MailPreviewBox(it)
                    ReadMode.SEARCH -> MailPreviewWrapper(it)
                    ReadMode.CONTACT -> MailPreviewHolder(it)
                }

                EventBus.getDefault().post(event)

                adapterRef.get()?.hideLoading()
            }

            AppMail.metrics.trackEvent(ScreenName.LEITURA, "apagar_confirmacao_ok")
        }

        // Only the outbox and trash ask for confirmation; in any other folder the delete runs at
        // once. The quantity 1 selects the singular plural form and fills in its count.
        val folderType = adapterRef.get()?.getFolder2()?.folderType
        if (folderType == Folder.FolderType.OUTBOX.value) {
            val message = activity.resources.getQuantityString(R.plurals.excluir_emails, 1, 1)
            val style = activity.getColor2(R.color.colorButtonDialogAlert)
            activity.showAlertDialog("Excluir da caixa de saída", message, "Cancelar", DeleteCancelAction, positiveText = "Excluir", positiveAction = onPositive, positiveColor = style)
        } else if (folderType == Folder.FolderType.TRASH.value) {
            val message = activity.resources.getQuantityString(R.plurals.excluir_emails, 1, 1)
            val style = activity.getColor2(R.color.colorButtonDialogAlert)
            activity.showAlertDialog("Excluir da lixeira", message, "Cancelar", DeleteCancelAction, positiveText = "Excluir", positiveAction = onPositive, positiveColor = style)
        } else {
            onPositive()
        }

        return true
    }

    /**
     * A single shared object passed as the dialog's cancel action.
     */
    private object DeleteCancelAction: () -> Unit {
        override fun invoke() {
            AppMail.metrics.trackEvent(ScreenName.LEITURA, "apagar_confirmacao_cancelar")
        }
    }

    /**
     * Steps run in this order: enqueue the request, post the event, hide loading, record the
     * metric. A null preview does nothing at all.
     */
    private fun applyMailAction(preview: MailPreview?, action: MailData.Action, event: Any, eventName: String) {
        if (preview == null) {
            return
        }

        sendMailAction(preview, action)
        EventBus.getDefault().post(event)
        adapterRef.get()?.hideLoading()
        AppMail.metrics.trackEvent(ScreenName.LEITURA, eventName)
    }

    private fun sendMailAction(preview: MailPreview, action: MailData.Action) {
        // No request is sent when the host adapter or its folder is gone.
        UOMailActionRequest(adapterRef.get()?.getFolder2() ?: return, listOf(preview), action, null).enqueue()
    }

    private fun showReplyDialog(): Boolean {
        val activity = activityRef.get() ?: return true
        // Array order fixes the index mapping below: 0 is reply, 1 is reply all, and any other
        // index forwards.
        val options = arrayOf(activity.getString(R.string.responder), activity.getString(R.string.responder_a_todos), activity.getString(R.string.encaminhar))

        with(AlertDialog.Builder(activity)) {
            setItems(options) { _, index ->
                val intent = Intent(activity, WriteActivity::class.java)
                // The uid is read when an option is clicked, not when the dialog is built, so it
                // may be null if no mail is current by then.
                intent.putExtra("mail_reply_uid", this@MailReadPresenter.currentMail()?.mail?.uid)
                intent.putExtra("folder", FolderParcelable(adapterRef.get()?.getFolder2()))

                when(index) {
                    0 -> {
                        intent.putExtra("type", WriteActivity.WriteMode.REPLY)
                        AppMail.metrics.trackEvent(ScreenName.LEITURA, "responder")

                    }
                    1 -> {
                        intent.putExtra("type", WriteActivity.WriteMode.REPLY_ALL)
                        AppMail.metrics.trackEvent(ScreenName.LEITURA, "responder_a_todos")
                    }
                    else -> {
                        intent.putExtra("type", WriteActivity.WriteMode.FORWARD)
                        AppMail.metrics.trackEvent(ScreenName.LEITURA, "encaminhar")
                    }
                }

                // A failed launch is logged and swallowed.
                try {
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    AppLogger.instance.warn("WRITE_ACTIVITY", "Not create WriteActivity", e)
                }
            }

            // Showing a dialog on a finishing or destroyed activity can fail, so in that case the
            // dialog is not shown.
            if (!activity.isFinishing && !activity.isDestroyed) {
                create().show()
            }
        }

        return true
    }

    private fun printMail(): Boolean {
        // The metric is recorded before the activity check, so it counts even when nothing prints.
        AppMail.metrics.trackEvent(ScreenName.LEITURA, "imprimir")
        val activity = activityRef.get() ?: return true
        val printManager = activity.getSystemService(Context.PRINT_SERVICE) as PrintManager
        val mail = currentMail()?.mail

        if (mail != null) {
            WebView(activity).apply {
                // The body is loaded without a base URL or history URL; displayName gives the
                // charset name "UTF-8".
                loadDataWithBaseURL(null, mail.getBodyToWrite(), mail.mimeType, Charsets.UTF_8.displayName(), null)

                // Prints the mail once the WebView has rendered its body
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        if (view != null) {
                            val adapter = view.createPrintDocumentAdapter("email.pdf")
                            // The job name is the app name directly followed by the uid; for
                            // example "Mail" and uid 7 give "Mail7".
                            val activityName = "${activity.getString(R.string.app_name)}${mail.uid}"
                            if (!activity.isFinishing && !activity.isDestroyed) {
                                printManager.print(activityName, adapter, PrintAttributes.Builder().build())
                            }
                        } else {
                            activity.showToast("Erro ao imprimir. Tente novamente.")
                        }
                    }
                }
            }
        } else {
            activity.showToast("Erro ao imprimir. Tente novamente.")
        }

        return true
    }

    private fun moveMail(): Boolean {
        val activity = activityRef.get() ?: return true
        val intent = Intent(activity, MoveActivity::class.java)
        // The host folder is wrapped as the source folder even if it is null.
        intent.putExtra("folder_from", FolderParcelable(adapterRef.get()?.getFolder2()))
        // A single mail is moved; the result returns to the activity through
        // MoveActivity.secondRequestCode, as the hosts expect for the open mail.
        intent.putExtra("list_mail_size", 1)
        activity.startActivityForResult(intent, MoveActivity.secondRequestCode)
        return true
    }

    private fun markUnread(): Boolean {
        val detail = currentMail() ?: return true

        // The preview's read flag is cleared locally before the request is sent.
        detail.mailPreview.read = false
        applyMailAction(detail.mailPreview, MailData.Action.UNREAD, PreviewFolderMove(detail.mailPreview, detail.folder), "marcar_nao_lida")

        return true
    }

    private fun markSpam(): Boolean {
        val detail = currentMail() ?: return true
        applyMailAction(detail.mailPreview, MailData.Action.SPAM, PreviewFolderPair(detail.mailPreview, detail.folder), "marcar_spam")

        return true
    }

    private fun markNotSpam(): Boolean {
        val detail = currentMail() ?: return true
        applyMailAction(detail.mailPreview, MailData.Action.NOT_SPAM, PreviewFolderPair(detail.mailPreview, detail.folder), "marcar_nao_spam")

        return true
    }

    // Page selection; only selections after the first one are tracked as swipes
    override fun onPageSelected(position: Int) {
        // True only after the first selection and when the position differs from the recorded one;
        // for example, initialLoad false, selected 3 and position 4 give true, which records a
        // swipe and selects 4 with data reading.
        val deslizarEmail = !initialLoad && (selectedPosition == null || selectedPosition != position)

        if (deslizarEmail) {
            AppMail.metrics.trackEvent(ScreenName.LEITURA, "deslizar_email")
        }

        selectPage(position, deslizarEmail)
        initialLoad = false
    }

    /**
     * The parameter is ignored; the list is refilled from the host adapter's previews. The uid is
     * captured first because currentItem reads the list that is about to be cleared.
     */
    override fun onPreviewsLoaded(listMailReadingData: List<MailReadingData>?) {

        val item = currentItem()
        val mailUid = item?.mailPreview?.uid

        pagerAdapter.mailsReadingData.clear()
        adapterRef.get()?.getMailPreviews()?.let { pagerAdapter.mailsReadingData.addAll(it) }

        pagerAdapter.updateFolder(adapterRef.get()?.getFolder2())

        // The adapter is notified only while it is installed; otherwise it holds the fresh list
        // for the next showMailAt.
        if (isMailAdapter()) {
            pagerAdapter.notifyDataSetChanged()
            if (mailUid != null) {
                restoreSelection(mailUid)
            }
        }

        // The host selection is cleared after every reload, whether or not a mail was restored.
        adapterRef.get()?.clearSelection()
    }

    override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * Maps the pager position to the host's recycleIndex and passes readData on to the host.
     */
    private fun selectPage(position: Int, readData: Boolean) {
        val item = pagerAdapter.mailsReadingData[position]
        adapterRef.get()?.setItemSelected(item.recycleIndex, readData)
        selectedPosition = position
    }

    private fun restoreSelection(mailUid: Int) {
        // positionOf is given the uid here, so the restored page follows the mail itself rather
        // than its old index.
        val index = pagerAdapter.positionOf(mailUid)

        // Moves the pager back to the mail and re-selects it without reading data, or clears the
        // selection when it is gone.
        if (index >= 0) {
            if (pager.currentItem != index) {
                // Set before setCurrentItem so the onPageSelected it triggers is neither tracked
                // as a swipe nor reads data.
                initialLoad = true
                pager.setCurrentItem(index, false)
            }
            selectPage(index, false)
        } else {
            selectedPosition = null
        }
    }
}
