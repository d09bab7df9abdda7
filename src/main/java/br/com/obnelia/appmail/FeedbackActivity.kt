/*
 * Collects a user's feedback text, optionally attaches a log file from the injected LogcatWriter,
 * and queues the result as an outgoing mail. The send action runs validateAndSend. It rejects an
 * empty body, then does one of three things: sends with no attachment, reuses attachedFile from an
 * earlier log view, or calls pickerService.writeLogcat with an AttachFileCallback, which calls
 * sendMail with the file or null. Viewing the log goes through FilePickedCallback, which hides the
 * loading dialog, stores the file in attachedFile and opens it. sendMail stores a MailSend row,
 * posts a TimedMailPreview on the EventBus, passes the row id to syncService and closes the
 * screen.
 */
package br.com.obnelia.appmail

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.FileProvider
import app.binding.FeedbackActivityBinding
import app.launcher.BaseMailActivity
import app.logcat.LogcatWriter
import app.login.AccountManager
import app.logging.AppLogger
import app.mail.holder.TimedMailPreview
import analytics.screenDescription
import analytics.ScreenName
import app.mail.send.SendMailManager
import br.com.obnelia.appmail.database.MailSend
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.MimeTypeMail
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.helper.DateFormat
import br.com.obnelia.mail.uolhost.R
import java.io.File
import java.util.GregorianCalendar
import java.util.Locale
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

class FeedbackActivity : BaseMailActivity() {

    /**
     * Set only by FilePickedCallback after the log is viewed, and it may be set to null. When it
     * is non-null, validateAndSend attaches this same file instead of asking for a new log.
     */
    internal var attachedFile: File? = null

    private lateinit var binding: FeedbackActivityBinding

    private val pickerService: LogcatWriter by inject()

    private val syncService: SendMailManager by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedbackActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.feedbackContent.checkbox.seeSyslogText.setOnClickListener { onViewSysLogClicked(it) }
        // The hint text comes from the remote config key "feedback_hint", with the local string
        // resource as the fallback.
        binding.feedbackContent.body.hint =
                AppMail.configFirebaseManager.getConfig("feedback_hint", getString(R.string.feedback_dica))
    }

    override fun onResume() {
        super.onResume()
        AppMail.metrics.trackScreen(
            ScreenName.COMUNICAR_PROBLEMA,
            screenDescription("comunicar problema")
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.write, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_send -> {
                validateAndSend()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun onViewSysLogClicked(view: View) {
        loadSysLog()
    }

    private fun loadSysLog() {
        AppMail.metrics.trackEvent(
            ScreenName.COMUNICAR_PROBLEMA,
            "visualizar_syslog"
        )
        // FilePickedCallback hides this dialog once writeLogcat hands it a file or null.
        showLoading(getString(R.string.carregando_informacoes))

        GlobalScope.launch(Dispatchers.Main) {
            pickerService.writeLogcat(FilePickedCallback(this@FeedbackActivity))
        }
    }

    internal fun openFile(file: File) {
        try {
            // A missing file is thrown as an exception so that the same catch block shows the
            // error dialog and logs the warning.
            if (!file.exists())
                throw Exception("File not found")

            val intent = Intent(Intent.ACTION_VIEW).apply {
                // The authority is the package name plus ".provider", and a FileProvider with that
                // authority must be declared. The read-permission flag lets the viewing app open
                // the content URI.
                val uri = FileProvider.getUriForFile(this@FeedbackActivity, "$packageName.provider", file)
                setDataAndType(uri, MimeTypeMail.PLAIN.value)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(intent)
            AppLogger.info("OPEN_FILE", "path ${file.path}")
        } catch (ex: Exception) {
            showAlertDialog(
                title = getString(R.string.erro),
                msg = getString(R.string.erro_carregar_informacoes),
                positiveText = getString(R.string.ok)
            )
            AppLogger.warn(
                tag = "OPEN_FILE",
                msg = "not open file with media type: ${file.extension}",
                e = ex
            )
        }
    }

    /**
     * Primeiro verifica se o texto é vazio, para exibir um alerta para evitar o envio de
     * uma feedback vazio pelo usuário. Após isso, solicita o arquivo anexo com o SysLog, para
     * montar o email final.
     * */
    private fun validateAndSend() {
        // The holder stays empty on the unchecked path, so sendMail gets null there. On the
        // asynchronous path, AttachFileCallback fills it only when it receives a non-null file.
        val fileAttach = Ref.ObjectRef<Attachment>()
        // The text may be null. A null result counts as not empty, so only a non-null empty body
        // triggers the alert. A body of spaces still passes.
        val isEmpty = binding.feedbackContent.body.text?.isEmpty()
        if (isEmpty != null && isEmpty) {
            showEmptyFeedbackError()
        } else {
            //valida se o send next precisa colocar um anexo ou não
            if (!binding.feedbackContent.checkbox.syslogCheckBox.isChecked) {
                sendMail(fileAttach.element)
            } else {
                if (attachedFile != null) {
                    sendMail(buildAttachment(attachedFile!!))
                } else {
                    // No log has been viewed yet, so the log is requested here. Sending finishes
                    // inside AttachFileCallback, which calls sendMail with the built Attachment or
                    // with null.
                    GlobalScope.launch(Dispatchers.Main) {
                        pickerService.writeLogcat(AttachFileCallback(this@FeedbackActivity, fileAttach))
                    }
                }
            }
        }
    }

    private fun showEmptyFeedbackError() {
        showAlertDialog(
            title = getString(R.string.atencao),
            msg = getString(R.string.erro_feedback_vazio),
            positiveText = getString(R.string.ok)
        )
    }

    private fun buildAttachment(file: File): Attachment {
        val name = file.name
        val size = file.length()
        val type = file.extension
        val path = file.absolutePath
        return Attachment(name, size, type, path)
    }

    internal fun sendMail(attachment: Attachment?) {
        val from = Person(AccountManager.currentEmail)
        val to = listOf(Person(fetchFeedbackEmail()))

        // The subject placeholder is filled with "host" in uppercase, using the default locale.
        val subject = getString(
            R.string.ajuda_app_assunto,
            "host".uppercase(Locale.getDefault())
        )
        val body = buildSupportMessage()
        val dateTime = DateFormat().formatUolDate(GregorianCalendar())

        val attachments = mutableListOf<Attachment>()
        // A mail built here holds at most one attachment. The attachment flag passed to Mail is
        // true only when this list is non-empty.
        attachment?.let { file -> attachments.add(file) }

        val mail = Mail(
            nextRandomId(),
            from,
            to,
            subject,
            attachments.isNotEmpty(),
            false,
            false,
            false,
            true,
            dateTime,
            false,
            false,
            body,
            MimeTypeMail.PLAIN.value,
            emptyList(),
            emptyList(),
            attachments,
            null,
            null
        )
        // add returns a nullable id. Only a non-null id posts the preview and starts sending
        // through syncService. finish and the tracked event run either way.
        AppMail.db.mailSendDao().add(MailSend(from.email, mail, null))
            ?.let { id ->
                EventBus.getDefault().post(TimedMailPreview(mail, id))
                syncService.send(id, false)
            }
        finish()
        AppMail.metrics.trackEvent(
            ScreenName.COMUNICAR_PROBLEMA,
            "enviar_problema"
        )
    }

    private fun fetchFeedbackEmail(): String {
        // The recipient comes from the remote config key "constants_feedback_email", with a fixed
        // address as the fallback.
        return AppMail.configFirebaseManager.getConfig("constants_feedback_email", "support@feedback.example")
    }

    private fun buildSupportMessage(): String {
        val config = AppMail.config
        // The arguments are positional, so their order must match the placeholders in
        // ajuda_app_template. The user's body text goes last, after the account and device
        // details.
        return getString(
            R.string.ajuda_app_template,
            "host",
            AccountManager.currentEmail,
            AccountManager.emails.joinToString(","),
            config.platform,
            config.androidId,
            config.device,
            config.appVersion,
            binding.feedbackContent.body.text
        )
    }

    companion object {
        /**
         * toInt keeps only the low 32 bits of the UUID's most significant 64 bits, so the id can
         * be negative.
         */
        fun nextRandomId(): Int = UUID.randomUUID().mostSignificantBits.toInt()
    }

}
