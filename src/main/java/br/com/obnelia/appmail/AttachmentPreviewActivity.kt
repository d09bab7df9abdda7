/*
 * Shows one mail attachment with an open button and makes sure its file is on the device before it
 * can be opened, shared or deleted. The intent extras supply the attachment's id, object, folder
 * and uid. AttachmentDownloadManager is asked whether a download is needed, and if so the storage
 * permission is checked before the download starts. The manager reports back through
 * onDownloadFinished. Opening, sharing and composing each look the file up again with getDownload
 * by the same attachment id. The manager's bus is registered in onCreate and unregistered in
 * onDestroy.
 */
package br.com.obnelia.appmail

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import analytics.screenDescription
import analytics.ScreenName
import app.attachment.AttachmentSharer
import app.binding.AttachmentPreviewBinding
import app.launcher.BaseMailActivity
import app.launcher.CalendarPermission
import app.launcher.hasPermissions
import app.launcher.requestPermissions
import app.launcher.shouldShowRationale
import app.logging.AppLogger
import app.mail.ui2.AttachmentDownloadManager
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.mail.uolhost.R

class AttachmentPreviewActivity : BaseMailActivity(),
    AttachmentDownloadManager.DownloadListener {
    private var autoLoad = true
    /**
     * checkNotNull makes a missing attachment_id, attachment or folder extra throw
     * IllegalStateException on first access. attachmentId and attachment are first read during
     * onCreate; folder is read only when a download starts.
     */
    private val attachmentId by lazy { checkNotNull(intent.getStringExtra("attachment_id")) }
    private val attachment by lazy { checkNotNull(intent.getSerializableExtra("attachment") as? Attachment) }
    private val folder by lazy { checkNotNull(intent.getStringExtra("folder")) }
    /**
     * A missing uid extra becomes 0.
     */
    private val uid by lazy { intent.getIntExtra("uid", 0) }
    /**
     * When true and the file still needs a download, the screen shows a not-found error instead of
     * downloading.
     */
    private val isOnlyPreview by lazy { intent.getBooleanExtra("only_preview", false) }
    private val presenter by lazy { AttachmentDownloadManager(this, this) }
    private val helper by lazy { AttachmentSharer(this) }
    private lateinit var binding: AttachmentPreviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AttachmentPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setupView()
        // Registered before loadAttachment, which may start a download whose result comes back
        // through onDownloadFinished.
        presenter.registerBus()
        loadAttachment()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_delete -> deleteAttachment()
            R.id.action_share -> shareAttachment()
            R.id.action_write -> composeWithAttachment()
            else -> {
            }
        }

        // The three action items fall through to this super call, and its result is returned; only
        // home returns true directly.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.attachment_manager, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unregisterBus()
    }

    override fun onDownloadFinished(attachmentId: String, success: Boolean) {
        // Finish events for other attachments are ignored.
        if (attachmentId != this.attachmentId) {
            return
        }
        if (success) {
            setLoadingState(false)
        } else {
            // A failed download leaves only a dialog whose button closes the screen.
            showAlertDialog(
                getString(R.string.falha_download),
                getString(R.string.falha_download_msg),
                positiveAction = { finish() }
            )
        }
    }

    private fun startDownload() {
        // The Boolean from startDownload becomes the loading state. True keeps the spinner until
        // onDownloadFinished; false shows the open button at once.
        setLoadingState(presenter.startDownload(attachmentId, attachment, folder, uid))
    }

    private fun showFileNotFoundError() {
        val title = getString(R.string.erro)
        val message = getString(R.string.erro_arquivo_nao_encontrado)
        showAlertDialog(title, message, positiveAction = { finish() })
    }

    private fun openFile() {
        val download = presenter.getDownload(attachmentId)
        // With no download record, tapping open does nothing.
        download ?: return
        try {
            // A missing file is thrown into the same catch as a failing startActivity, such as
            // when no app handles the mime type. Both show the same failure dialog, which closes
            // the screen.
            if (download.exits()) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(download.uri, download.mimeType)
                // Lets the receiving app read the content uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(intent)
                AppLogger.info("OPEN_FILE", "path ${download.path}")
            } else {
                throw Exception("File not found")
            }
        } catch (e: Exception) {
            showAlertDialog(
                getString(R.string.falha),
                getString(R.string.falha_abrir_arquivo),
                positiveAction = { finish() }
            )
            AppLogger.warn("OPEN_FILE", "not open file with media type: ${download.mimeType}", e)
        }
    }

    private fun composeWithAttachment() {
        // Calls AttachmentSharer.shareAttachment with the downloaded file. With no record or no
        // file nothing happens, but the event is still tracked.
        presenter.getDownload(attachmentId)?.let {
            if (it.exits()) {
                helper.shareAttachment(it)
            }
        }
        AppMail.metrics.trackEvent(ScreenName.ANEXO, "escrever_com_anexo")
    }

    private fun loadAttachment() {
        // The spinner shows first. Needs download plus preview-only gives an error dialog over it.
        // Needs download alone goes to the permission check. Already downloaded shows the open
        // button.
        setLoadingState(true)
        val needsDownload = presenter.needsDownload(attachmentId)
        when {
            needsDownload && isOnlyPreview -> showFileNotFoundError()
            needsDownload -> requestStoragePermission()
            else -> setLoadingState(false)
        }
        AppMail.metrics.trackScreen(ScreenName.ANEXO, screenDescription("anexo"))
    }

    private fun shareAttachment() {
        presenter.getDownload(attachmentId)?.let {
            try {
                if (it.exits()) {
                    helper.openAttachment(this, it)
                } else {
                    throw Exception("File not found")
                }
            } catch (e: Exception) {
                // Unlike openFile, a sharing failure only shows a toast and keeps the screen open.
                showToast(getString(R.string.falha_compatilhar_arquivo, it.filename))
                AppLogger.warn("OPEN_FILE", "not share file with media type: ${it.mimeType}", e)
            }
        }
        AppMail.metrics.trackEvent(ScreenName.ANEXO, "compartilhar_anexo")
    }

    private fun setupView() {
        title = attachment.filename
        binding.apply {
            includeAttachmentPreview.apply {
                extensionText.text = attachment.extension
                filenameText.text = attachment.filename
                openButton.setOnClickListener {
                    openFile()
                }
            }
        }
    }

    /**
     * Keeps exactly one of the open button and the spinner visible.
     */
    private fun setLoadingState(loading: Boolean) {
        binding.apply {
            if (loading) {
                includeAttachmentPreview.openButton.visibility = View.GONE
                includeAttachmentPreview.loadingView.visibility = View.VISIBLE
            } else {
                includeAttachmentPreview.openButton.visibility = View.VISIBLE
                includeAttachmentPreview.loadingView.visibility = View.GONE
            }
        }
    }

    private fun requestStoragePermission() {
        val permission = CalendarPermission.READ_WRITE_EXTERNAL_STORAGE
        // When the permission is missing, the flow continues in onRequestPermissionsResult, which
        // starts the download only if it was granted.
        if (!hasPermissions(permission)) {
            requestPermissions(permission)
        } else {
            startDownload()
        }
    }

    private fun deleteAttachment() {
        // Deletes the downloaded copy and closes the screen at once.
        presenter.deleteDownload(attachmentId)
        finish()
        AppMail.metrics.trackEvent(ScreenName.ANEXO, "excluir_anexo")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val permission = CalendarPermission.READ_WRITE_EXTERNAL_STORAGE
        if (requestCode == permission.requestCode) {
            // Finds the first permission of the group in the result arrays. If it is absent, the
            // failure is only logged and the spinner stays.
            val index = permissions.indexOf(permission.permissions.first())
            if (index < 0) {
                AppLogger.debug("onRequestPermissionsResult", "Error to request permission")
            } else {
                // On denial the open button comes back, with no file behind it.
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    startDownload()
                } else {
                    setLoadingState(false)
                }
                // The toast shows only for a denial where shouldShowRationale returns false.
                if (grantResults[index] == PackageManager.PERMISSION_DENIED &&
                    !shouldShowRationale(permission)
                ) {
                    Toast.makeText(
                        this,
                        "Não foi possível baixar o anexo, permissão negada",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }
        }
    }

    companion object
}
