/*
 * Lets the user pick a destination folder for moving mail and returns it to the caller as the
 * activity result. Top-level folders come from the disk cache or, on a cache miss, from a
 * UOFoldersRequest, and both paths end in onFoldersSuccess or onFoldersError, which feed the
 * FolderNavigator. Picking a folder with subfolders offers to enter it, which starts a new
 * request, or to move into it. Back and up pop the navigator's folder stack and cancel the screen
 * once that stack is empty. Moves to trash are confirmed by a dialog first.
 */
package br.com.obnelia.appmail

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.login.AccountManager
import app.mail.list.FolderAdapter
import analytics.screenDescription
import analytics.ScreenName
import app.launcher.BaseMailActivity
import br.com.obnelia.appmail.custom.UORecyclerView
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.requests.retrofit.UOFoldersRequest
import br.com.obnelia.mail.uolhost.R
import cache.CacheKey
import app.mail.ui2.FolderNavigator
import app.logging.AppLogger

class MoveActivity : BaseMailActivity(), FolderAdapter.FolderListener, UOFoldersRequest.Listener {

    /**
     * Created in onCreate and read by almost every other method, so none of them may run before
     * onCreate.
     */
    private lateinit var controller: FolderNavigator

    private fun returnFolderResult(folder: Folder) {
        // The caller reads the destination from the "folder_to" extra, wrapped in a
        // FolderParcelable.
        setResult(RESULT_OK, Intent().apply { putExtra("folder_to", FolderParcelable(folder)) })
        finish()
    }

    private fun getFoldersScreenName(): String {
        return CacheKey.VIEW_FOLDERS.buildKey(AccountManager.currentEmail)
    }

    private fun loadFolders() {
        AppMail.cacheDisk.getAsync(getFoldersScreenName(), Array<Folder>::class.java) {
            // A null cache result falls through the elvis to a network request with a null folder
            // argument.
            it?.let {
                // Keeps only folders whose countPathLevels is 0 or less, so a cached folder at
                // level 1 is dropped and the list starts at the top level.
                val folders = it.filter { folderDb -> folderDb.countPathLevels <= 0 }.toTypedArray()
                onFoldersSuccess(folders)
            } ?: UOFoldersRequest(AccountManager.account, null, this).enqueue()
        }
    }

    private fun moveToFolder(folderTo: Folder) {
        val folderFrom = controller.folderFrom
        AppMail.metrics.trackEvent(ScreenName.MOVER, "mover_de_${folderFrom.folderType}_para_${folderTo.folderType}")
        // Used only for the plural trash message, and is 0 when the extra is absent.
        val mailCount = intent.getIntExtra("list_mail_size", 0)
        // Any destination other than trash returns at once. Only trash needs a confirmation.
        if (folderTo.folderType != Folder.FolderType.TRASH.value) {
            returnFolderResult(folderTo)
            return
        }
        val message = resources.getQuantityString(R.plurals.mover_emails_lixeira, mailCount, mailCount)
        val colorButtonDialogAlert = getColor2(R.color.colorButtonDialogAlert)
        // Cancelling only records the event, and the activity stays open.
        showAlertDialog("Mover para lixeira", message, "Cancelar", {
            AppMail.metrics.trackEvent(ScreenName.MOVER, "mover_lixeira_cancelar")
        }, positiveText = "Mover", positiveAction = {
            returnFolderResult(folderTo)
            AppMail.metrics.trackEvent(ScreenName.MOVER, "mover_lixeira_ok")
        }, positiveColor = colorButtonDialogAlert)
    }

    private fun goBack() {
        // If the pop throws, the exception is logged and ignored, and the emptiness check below
        // still decides what happens.
        try {
            controller.folderStack.pop()
        } catch (e: Exception) {
            AppLogger.warn("STACK", "move to folder in stack", e)
        }

        // An empty stack means there is no level left to go back to, so the screen ends with
        // RESULT_CANCELED.
        if (controller.folderStack.isEmpty()) {
            setResult(RESULT_CANCELED)
            finish()

            AppMail.metrics.trackEvent(ScreenName.MOVER, "mover_cancelar")

        } else {
            // The first pop discarded the current level. This second pop takes the level beneath
            // it and passes it to pushFolders to show again.
            controller.pushFolders(controller.folderStack.pop())
        }
    }

    override fun hideProgressBar() {
        super.hideProgressBar()
        // The list and the progress bar are always shown one at a time.
        controller.recyclerView.visibility = View.VISIBLE
    }

    override fun showProgressBar() {
        super.showProgressBar()
        controller.recyclerView.visibility = View.GONE
    }

    override fun onBackPressed() {
        goBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_move)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        val intent = intent
        val folderParcelable = intent.getParcelableExtra<FolderParcelable>("folder_from")
        val folderFrom = folderParcelable?.folder

        val uoRecyclerView = findViewById<UORecyclerView>(R.id.rcFolder)
        // The "folder_from" extra is required, and the !! throws if it is missing.
        controller = FolderNavigator(uoRecyclerView, folderFrom!!, this)
        loadFolders()
    }

    override fun onDestroy() {
        // Pending requests are cancelled before the activity is torn down.
        cancelRequests()
        super.onDestroy()
    }

    override fun onFoldersError(error: Error) {
        // Only the "WITHOUT_CONNECTION" code gets the no-connection message. Every other code gets
        // the generic error.
        if (error.code == "WITHOUT_CONNECTION") {
            val titulo = getString(R.string.sem_conexao_titulo)
            val mensagem = getString(R.string.sem_conexao_mensagem)
            showAlertDialog(titulo, mensagem)
        } else {
            val titulo = getString(R.string.erro_inesperado_titulo)
            val mensagem = getString(R.string.erro_inesperado_mensagem)
            showAlertDialog(titulo, mensagem)
        }

        hideProgressBar()
    }

    override fun onFoldersSuccess(folders: Array<Folder>) {
        hideProgressBar()
        controller.pushFolders(folders)

        // When the pushed level has no folders, the user is offered the folder just entered as the
        // target, and "Voltar" goes back a level.
        if (controller.adapter.folders.isEmpty()) {
            showAlertDialog(
                    "Alerta",
                    "Não há pastas disponíveis. Deseja mover para esta pasta \"${controller.selectedFolder?.displayName()}\"?",
                    "Voltar",
                    { goBack() },
                    positiveText = "Mover",
                    positiveAction = {
                        val selectedFolder = controller.selectedFolder
                        if (selectedFolder != null) {
                            // This runs only when a folder was entered. With no selectedFolder,
                            // "Mover" does nothing.
                            moveToFolder(selectedFolder)
                        }
                    }
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            goBack()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        val folderFromType = controller.folderFrom.folderType

        AppMail.metrics.trackScreen(ScreenName.MOVER, screenDescription("mover"))
    }

    override fun onFolderSelected(folderTo: Folder) {
        if (folderTo.hasSubfolders) {
            val builder = AlertDialog.Builder(this)
            val items =
                    if (folderTo.folderName == controller.folderFrom.folderName)
                        arrayOf<CharSequence>(
                                "Entrar nesta pasta"
                        )
                    else
                        arrayOf<CharSequence>(
                                "Entrar nesta pasta",
                                "Mover para esta pasta"
                        )
            builder.setItems(items) { _, which ->
                when (which) {
                    0 -> {
                        showProgressBar()
                        // The in-flight request is cancelled before the subfolder request starts.
                        // selectedFolder is recorded for the empty-list prompt in
                        // onFoldersSuccess.
                        cancelRequests()
                        UOFoldersRequest(AccountManager.account, folderTo, this).enqueue()
                        controller.selectedFolder = folderTo
                    }
                    1 -> moveToFolder(folderTo)
                }
            }
            builder.setCancelable(true)
            // The dialog is shown only while the activity is still alive.
            if (!this.isFinishing && !this.isDestroyed) {
                builder.create().show()
            }
        } else {
            moveToFolder(folderTo)
        }
    }

    companion object {
        /**
         * Each code is taken from nextId once, when the companion object is first used.
         */
        val firstRequestCode = BaseMailActivity.nextId()
        val secondRequestCode = BaseMailActivity.nextId()
    }
}
