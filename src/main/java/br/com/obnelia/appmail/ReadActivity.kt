/*
 * Shows a pager of mail messages taken from the launching intent, which supplies the folder, the
 * read mode and the array of previews. onCreate inflates the binding, sets up the toolbar menu and
 * builds a MailReadPresenter over the pager, passing this activity, then calls reloadMails. A move
 * done through MoveActivity comes back in onActivityResult, which posts a mode-specific event on
 * the default EventBus and finishes. The send-undo controller is registered on the bus in onCreate
 * and unregistered in onDestroy.
 */
package br.com.obnelia.appmail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import app.auth.FolderProvider
import app.auth.MailReadingAdapter
import app.auth.MailReadingData
import app.binding.ReadActivityBinding
import app.launcher.BaseMailActivity
import app.logging.AppLogger
import app.mail.holder.FolderPreviewPair
import app.mail.holder.FolderPreviewTarget
import app.mail.holder.FolderTargetPair
import app.mail.holder.ScheduledTimestamp
import app.mail.holder.TimestampBase
import app.mail.ui.MailDetailFragment
import app.mail.ui2.MailReadPresenter
import app.mail.ui2.ReadMode
import app.mail.ui2.ReadToolbarMenu
import app.mail.ui2.SendUndoController
import app.mail.ui2.ToolbarController
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.model.parcelable.MailPreviewParcelable
import br.com.obnelia.mail.uolhost.R
import org.koin.android.ext.android.get
import analytics.ScreenName
import analytics.screenDescription
import org.greenrobot.eventbus.EventBus

class ReadActivity :
        BaseMailActivity(),
        MailReadingAdapter,
        FolderProvider,
        ToolbarController.ToolbarListener,
        SendUndoController.LifecycleListener {
    companion object

    private val currentFolder: Folder by lazy {
        checkNotNull(intent.getParcelableExtra<FolderParcelable>("folder")?.folder)
    }

    /**
     * A missing extra, or one that is not a ReadMode, falls back to DEFAULT through the safe cast.
     */
    private val mode: ReadMode by lazy {
        intent.getSerializableExtra("mode") as? ReadMode ?: ReadMode.DEFAULT
    }

    private lateinit var binding: ReadActivityBinding
    private lateinit var readController: MailReadPresenter
    private lateinit var readToolbarController: ReadToolbarMenu
    /**
     * Built when the activity is constructed, with its second argument resolved from Koin.
     */
    private val sendUndoController = SendUndoController(this, get())

    /**
     * Entries that are not MailPreviewParcelable, or that hold a null preview, are dropped. A
     * missing extra gives an empty list.
     */
    private val extraMailPreviews: List<MailPreview> by lazy {
        intent
                .getParcelableArrayExtra("array_mail_preview")
                ?.mapNotNull { (it as? MailPreviewParcelable)?.mailPreview }
                .orEmpty()
    }

    /**
     * Indexes come from the filtered list. For example, three parcelables where the second is
     * dropped give indexes 0 and 1.
     */
    override fun getMailPreviews(): List<MailReadingData> {
        return extraMailPreviews.mapIndexed { index, mailPreview ->
            MailReadingData(index, mailPreview, null)
        }
    }

    /**
     * readController is lateinit, so reading this before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private val readState: MailDetailFragment?
        get() = readController.currentMail()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ReadActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.title = ""
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        readToolbarController = ReadToolbarMenu(binding.toolbar, this, this)

        // The presenter starts with an empty list, and reloadMails follows at once.
        readController = MailReadPresenter(this, this, binding.pager, mode, emptyList())
        readController.reloadMails()
        AppLogger.debug("READ_ACTIVITY", "folder: ${currentFolder.folderName}")

        sendUndoController.registerBus()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        readToolbarController.inflateMenu()
        // After inflating, the menu is always switched to READ. Returning true lets it be shown.
        readToolbarController.applyMode(ReadToolbarMenu.ReadMode.READ)
        return true
    }

    override fun onDestroy() {
        sendUndoController.unregisterBus()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The Up arrow closes the screen, the same as back. Other items return the presenter's
            // result.
            android.R.id.home -> {
                closeScreen()
                true
            }
            else -> readController.onMenuItemSelected(item)
        }
    }

    /**
     * Finishes directly and does not call super.
     */
    override fun onBackPressed() {
        closeScreen()
    }

    override fun onResume() {
        super.onResume()
        AppMail.metrics
                .trackScreen(ScreenName.LEITURA, screenDescription("leitura"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results for MoveActivity.secondRequestCode are handled. If the target folder or
        // the current mail is null, nothing is posted and the screen stays open.
        if (resultCode == Activity.RESULT_OK && requestCode == MoveActivity.secondRequestCode) {
            val folder = data?.getParcelableExtra<FolderParcelable>("folder_to")?.folder
            val mail = readState?.mailPreview
            if (folder != null && mail != null) {
                // The event type follows the mode. For example, SEARCH posts FolderTargetPair. The
                // when covers all three modes.
                val event: Any = when (mode) {
                    ReadMode.DEFAULT -> FolderPreviewTarget(folder, mail)
                    ReadMode.SEARCH -> FolderTargetPair(folder, mail)
                    ReadMode.CONTACT -> FolderPreviewPair(folder, mail)
                }
                EventBus.getDefault().post(event)
                closeScreen()
            }
        }
    }

    override fun getFolder2(): Folder = currentFolder

    override fun clearSelection() {
        // Nothing happens without a "mail_preview" extra. Otherwise the mail is looked up by uid,
        // with a lambda that shows an error dialog whose positive action closes the screen.
        intent.getParcelableExtra<MailPreviewParcelable>("mail_preview")?.mailPreview?.let { mailPreview ->
            AppLogger.debug("READ_ACTIVITY", "uid: ${mailPreview.uid}")
            readController.showMailAt(mailPreview.uid) {
                showAlertDialog(
                        getString(R.string.erro_abrir_email),
                        getString(R.string.erro_abrir_email_descricao),
                        positiveAction = { closeScreen() }
                )
            }
        }
    }

    /**
     * Both callbacks are intentionally empty here.
     */
    override fun setItemSelected(position: Int, selected: Boolean) {}
    override fun notifyDataChanged() {}

    /**
     * Goes through the same handling as onOptionsItemSelected, so home also closes the screen.
     */
    override fun onOptionsItemSelected2(item: MenuItem): Boolean {
        return onOptionsItemSelected(item)
    }

    /**
     * Hiding loading finishes the activity.
     */
    override fun hideLoading() {
        closeScreen()
    }

    fun closeScreen() {
        finish()
    }

    override fun getSnackbarAnchor(event: TimestampBase): View? {
        // Only ScheduledTimestamp events anchor their snackbar to the pager. Every other event
        // gets null.
        return if (event is ScheduledTimestamp) {
            binding.pager
        } else {
            null
        }
    }
}
