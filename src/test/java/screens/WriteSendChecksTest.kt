/*
 * Drives WriteActivity in Robolectric, with the test playing the web editor. write() opens the
 * screen from an intent and fires onPageFinished; runUntil then answers each script the app
 * evaluates (editorIsReady, insertImage, getHtml) from a Jsoup copy of the loaded page. Tests fill
 * the subject or the page, pick files by answering a started activity, and tap send. They then
 * check the outbox table, the mail that lands in the recipient's inbox on AppHost's backend, or a
 * warning dialog with nothing queued. Some tests prepare the server first: a delivered mail loaded
 * into the read store for replies and forwards, or a full quota cached from the user info request.
 */
package screens

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import app.cache.MailReadStore
import app.launcher.CalendarPermission
import app.preferences.PreferenceKey
import app.preferences.putPreferenceString
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.SplashActivity
import br.com.obnelia.appmail.WriteActivity
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.appmail.model.access.MailAccessImpl
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.requests.retrofit.UOMailDetailRequest
import br.com.obnelia.appmail.requests.retrofit.UOUserInfoRequest
import br.com.obnelia.mail.uolhost.R
import cache.CacheKey
import host.AppHost
import java.io.File
import java.util.Base64
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The checks WriteActivity makes when the user taps send, for a signed-in account. */
@RunWith(RobolectricTestRunner::class)
class WriteSendChecksTest {

    private val account = "ana@mail.test"
    private lateinit var host: AppHost
    private lateinit var screen: WriteActivity

    @Before
    fun setUp() {
        host = AppHost()
        AppHost.storeAccount(account, "ana-secret")
    }

    /** Opens the compose screen as a mailto link does, or as the list's write button does without one. */
    private fun write(mailto: String? = null, intent: Intent = newMail(mailto)) {
        // Stored in the field, so body(), send(), pick() and the other helpers act on the screen
        // opened last.
        screen = Robolectric.buildActivity(WriteActivity::class.java, intent).setup().get()
        // the compose page finishes loading
        shadowOf(body()).webViewClient.onPageFinished(body(), "about:blank")
        // the editor reports ready and takes its "unchanged" copy of the mail
        assertTrue(runUntil { "getHtml()" in pageCalls })
        // Runs whatever the main looper still holds after getHtml's answer, so the screen has
        // taken its copy before the test types or sends.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Without a link the intent asks for a NEW mail. With one, it is an ACTION_SENDTO intent
     * carrying the mailto Uri, aimed at WriteActivity.
     */
    private fun newMail(mailto: String?) = if (mailto == null) {
        Intent(host.app, WriteActivity::class.java).putExtra("type", WriteActivity.WriteMode.NEW)
    } else {
        Intent(Intent.ACTION_SENDTO, Uri.parse(mailto)).setClass(host.app, WriteActivity::class.java)
    }

    private fun body(): WebView = screen.findViewById(R.id.webViewBody)

    /**
     * The last script and callback answered. The shadow keeps only the last evaluated script, so
     * this stops one call from being answered again on every pump pass.
     */
    private var answered: Pair<String, ValueCallback<String>?>? = null
    /**
     * Every distinct script answered, in order; tests wait on it to learn which editor calls the
     * app has made.
     */
    private val pageCalls = mutableListOf<String>()
    /**
     * The parsed page, paired with the web view it came from, so edits made to it last until a
     * different web view appears.
     */
    private var page: Pair<WebView, Element>? = null

    /** The body of the page the body's web view shows, as the user changed it (a new web view shows what it loaded). */
    private fun page(): Element {
        val web = body()
        // Parses the data last loaded with a base URL only when the web view changed. Otherwise
        // the edited copy is kept, so typed text and inserted images show up in getHtml.
        if (page?.first !== web) page = web to Jsoup.parse(shadowOf(web).lastLoadDataWithBaseURL.data).body()
        return page!!.second
    }

    private fun typedText(): Element = page().getElementById("content-compose-uol")!!

    /**
     * The web engine's part: runs the compose page's functions the app calls, on the page the app
     * loaded (editorIsReady, insertImage, and getHtml with the body's HTML in base64, as a script string).
     */
    private fun answerPage() {
        val web = shadowOf(body())
        // No script has been evaluated yet, so there is nothing to answer.
        val script = web.lastEvaluatedJavascript ?: return
        val callback = web.lastEvaluatedJavascriptCallback
        // Compared by identity. A repeated call with equal text but a new callback is still
        // answered, while the same pair is skipped.
        if (answered?.first === script && answered?.second === callback) return
        answered = script to callback
        pageCalls += script
        Regex("insertImage\\('(.*)'\\)").matchEntire(script)?.let {
            // The argument is the image source in base64; it is decoded and appended as an img
            // element, so a later getHtml returns it.
            typedText().appendElement("img").attr("src", String(Base64.getDecoder().decode(it.groupValues[1])))
        }
        // getHtml's answer is the page HTML in base64, JSON-quoted as a script string result would
        // be. editorIsReady answers true, and any other script gets null.
        callback?.onReceiveValue(
            when (script) {
                "editorIsReady()" -> "true"
                "getHtml()" -> JSONObject.quote(Base64.getEncoder().encodeToString(page().html().toByteArray()))
                else -> "null"
            }
        )
    }

    /** Runs the main looper, answering the page, until [done] or the time is up. */
    private fun runUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean = host.pump(timeoutMs) { answerPage(); done() }

    /**
     * Fires the send item through the toolbar menu, the same path a tap takes.
     */
    private fun send() =
        screen.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_send, 0)

    private fun dialogTexts(): List<String> =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { host.texts(it.window!!.decorView) }

    /**
     * The account's outbox rows; a send that a check refuses leaves this list empty.
     */
    private fun queued() = AppMail.db.mailSendDao().getList(account)

    /** The user picks [file] in the file picker, or in the gallery (an image for the body). */
    private fun pick(file: File, gallery: Boolean = false) {
        // Granted before the pick, so it runs as on a device where the user has allowed storage
        // access.
        shadowOf(host.app).grantPermissions(*CalendarPermission.READ_WRITE_EXTERNAL_STORAGE.permissions)
        // On this screen onSubjectChanged starts the gallery pick and onRecipientsChanged starts
        // the file pick, as the test calls them.
        if (gallery) screen.onSubjectChanged() else screen.onRecipientsChanged()
        val picker = shadowOf(screen).nextStartedActivityForResult.intent
        // Answers the intent the screen started with RESULT_OK and the file's Uri, the way a
        // picker returns a choice.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * Written to the app's cache dir; its text becomes the attachment's bytes. For example,
     * "%PDF-1.4" is 8 bytes.
     */
    private fun file(name: String, text: String) = File(host.app.cacheDir, name).apply { writeText(text) }

    /** The mail with [subject] in bruno's inbox on the stand-in, once the send went out. */
    private fun received(subject: String): JSONObject {
        // Set inside the wait's lambda, then returned once the wait ends.
        var mail: JSONObject? = null
        // Waits up to 20 seconds, twice runUntil's default, because the mail has to leave the
        // outbox and reach the recipient's inbox.
        runUntil(20_000) {
            mail = AppHost.mails("bruno@mail.test")
                .firstOrNull { it.getString("folder") == "INBOX" && it.getString("subject") == subject }
            mail != null
        }
        // Fails with the subject named when the wait ended without the mail arriving.
        return mail ?: error("no mail \"$subject\" reached bruno")
    }

    private fun assertWarnedAndKept(message: String) {
        // Waits for the warning to appear in a showing dialog; the failure message lists the
        // dialog texts that were shown instead.
        val shown = runUntil { message in dialogTexts() }
        assertTrue(dialogTexts().toString(), shown)
        // The warning must come with an empty outbox and a screen that stays open, so the user can
        // still edit the mail.
        assertTrue(queued().isEmpty())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun sendingQueuesTheMailInTheOutboxAndSendsIt() {
        write("mailto:bruno@mail.test?subject=Jantar&body=Amanha%20as%208")
        send()

        assertTrue(runUntil { queued().isNotEmpty() })
        // single() also fails the test if the send queued more than one row.
        val mail = queued().single().mail!!
        assertEquals(listOf("bruno@mail.test"), mail.to.map { it.email })
        assertEquals("Jantar", mail.subject)
        assertTrue(mail.body, "Amanha as 8" in mail.body)
        assertTrue(screen.isFinishing)
        // no mailbox was open: the inbox the screen opens shows the undo snackbar, whose end sends the mail
        received("Jantar")
    }

    @Test
    fun attachingAFileKeepsTheTypedSubjectAndBody() {
        write("mailto:bruno@mail.test")
        screen.findViewById<EditText>(R.id.edtSubject).setText("Relatorio")
        // Typed into the parsed copy of the page, which getHtml returns, just as text typed into
        // the editor would be.
        typedText().appendText("Segue o relatorio")
        pick(file("relatorio.pdf", "%PDF-1.4"))
        // The file-name view shows once the picked file is attached; send() only runs after that.
        assertTrue(runUntil { screen.findViewById<View>(R.id.txtFilename)?.isShown == true })
        send()

        val mail = received("Relatorio")
        assertTrue(mail.getString("body"), "Segue o relatorio" in mail.getString("body"))
        assertEquals("relatorio.pdf", mail.getJSONArray("attachments").getJSONObject(0).getString("filename"))
    }

    @Test
    fun anImageInsertedIntoTheBodyGoesOutInline() {
        write("mailto:bruno@mail.test?subject=Foto")
        pick(file("foto.png", "png"), gallery = true)
        // The last script the app evaluated is the insertImage call carrying the picked image.
        assertTrue(runUntil { "insertImage" in pageCalls.last() })
        send()

        val mail = received("Foto")
        val image = mail.getJSONArray("attachments").getJSONObject(0)
        // The body's img points to its attachment as "cid:" plus the attachment's inlineId, so the
        // image goes out as an inline part.
        assertEquals("cid:" + image.getString("inlineId"), Jsoup.parse(mail.getString("body")).selectFirst("img")!!.attr("src"))
    }

    @Test
    fun aForwardCarriesTheOriginalsAttachments() {
        // "%PDF-1.4" is 8 bytes, so the forwarded attachment must arrive with size 8.
        val pdf = Base64.getEncoder().encodeToString("%PDF-1.4".toByteArray())
        // Delivers the original mail to the account on the backend; the answer's JSON body carries
        // the uid the forward opens by.
        val delivered = AppHost.admin("deliver", """{"email":"$account","from":{"email":"bia@example.com"},"subject":"Contrato",
            "attachments":[{"filename":"contrato.pdf","media_type":"application/pdf","data":"$pdf"}]}""")
        // The person extra supplies the forward's recipient.
        write(intent = answering(delivered, WriteActivity.WriteMode.FORWARD).putExtra("person", Person("bruno@mail.test")))
        send()

        val attachment = received("Fwd: Contrato").getJSONArray("attachments").getJSONObject(0)
        assertEquals("contrato.pdf", attachment.getString("filename"))
        assertEquals(8, attachment.getInt("size"))
    }

    @Test
    fun aReplyQuotesAMailWhoseHtmlHasAnEmptyStyle() {
        // An empty style element comes before the text, and the reply must still quote the text
        // that follows it.
        val delivered = AppHost.admin("deliver", """{"email":"$account","from":{"email":"bruno@mail.test"},"subject":"Pauta",
            "body":"<style></style><p>Texto original</p>"}""")
        write(intent = answering(delivered, WriteActivity.WriteMode.REPLY))
        send()

        // the compose page holds the quoted mail in base64 until its script shows it
        val quoted = Jsoup.parse(received("Re: Pauta").getString("body")).selectFirst("[data-reply]")!!.attr("data-reply")
        // Decodes the base64 attribute back into the quoted mail's HTML.
        val text = String(Base64.getDecoder().decode(quoted))
        assertTrue(text, "Texto original" in text)
    }

    @Test
    fun withoutASignedInAccountComposeOpensOnlyTheLogin() {
        // Emptying the current email leaves the compose screen with no signed-in account.
        AppMail.preferences.putPreferenceString(PreferenceKey.CURRENT_EMAIL, "")
        val compose = Robolectric.buildActivity(WriteActivity::class.java, newMail(null)).setup().get()

        assertTrue(compose.isFinishing)
        // The first activity started is the splash, named by its component's class name.
        assertEquals(SplashActivity::class.java.name, shadowOf(compose).nextStartedActivity?.component?.className)
        // The next call finds nothing, because each call takes one started activity off the list:
        // only the splash was started.
        assertEquals(null, shadowOf(compose).nextStartedActivity)
    }

    /** The compose screen answering the [delivered] mail in [mode], once the reader loaded that mail. */
    private fun answering(delivered: AppHost.Answer, mode: WriteActivity.WriteMode): Intent {
        // The deliver answer's JSON body names the new mail's uid.
        val uid = JSONObject(delivered.body).getInt("uid")
        val inbox = Folder.folderInbox()
        // Loads the mail detail the way the reader does and stores it in the read store. The error
        // branch does nothing, so a failed load shows up as the assert below failing.
        UOMailDetailRequest(account, inbox, MailAccessImpl(uid, Person(account)), object : UOMailDetailRequest.Listener {
            override fun onMailDetailSuccess(email: String, folder: Folder, mail: Mail) = MailReadStore.instance.addMail(email, "INBOX", mail)
            override fun onMailDetailError(error: Error) {}
        }).enqueue()
        // Waits until the mail is in the local read table, which the intent's mail_reply_uid and
        // folder extras point to.
        assertTrue(host.pump { AppMail.db.mailReadDao().get(account, "INBOX", uid) != null })
        return Intent(host.app, WriteActivity::class.java).putExtra("type", mode)
            .putExtra("mail_reply_uid", uid).putExtra("folder", FolderParcelable(inbox))
    }

    @Test
    fun aMailWithoutRecipientIsNotSent() {
        write()
        send()

        assertWarnedAndKept(screen.getString(R.string.adicione_destinatario))
    }

    @Test
    fun fiftyRecipientsAreTooMany() {
        // One mailto with 50 comma-joined addresses, p1 to p50; the expected warning is formatted
        // with 50 too.
        write("mailto:" + (1..50).joinToString(",") { "p$it@example.com" })
        send()

        assertWarnedAndKept(screen.getString(R.string.maximo_destinatarios, 50))
    }

    @Test
    fun aTextThatSpeaksOfAnAttachmentWithNoneAttachedAsksFirst() {
        // The body speaks of an attachment ("em anexo") while nothing is attached, so the
        // forgotten-attachment question is expected.
        write("mailto:bia@example.com?subject=Contrato&body=Segue%20o%20contrato%20em%20anexo")
        send()

        assertWarnedAndKept(screen.getString(R.string.esqueceu_anexo))
    }

    @Test
    fun aFullMailboxIsWarnedOfBeforeSending() {
        // the mailbox on the server is full; the app learns it from the user info it asks for at start
        AppHost.admin("accounts", """{"email":"$account","quota_total":1}""")
        // With the total quota set to 1, this delivered mail fills the mailbox.
        AppHost.admin("deliver", """{"email":"$account","from":{"email":"bia@example.com"},"subject":"Oi","body":"Oi"}""")
        // Requests the user info so its quota state reaches the disk cache; both branches are
        // empty because the test reads the cache, not the listener.
        UOUserInfoRequest(account, object : UOUserInfoRequest.Listener {
            override fun onUserInfoSuccess(userInfoResponse: UserInfo) {}
            override fun onUserInfoError(error: Error) {}
        }).enqueue()
        val key = CacheKey.USER_INFO.buildKey(account)
        // Waits for the cached UserInfo under the account's key to report the quota ended, so the
        // check on send sees a full mailbox.
        assertTrue(host.pump { AppMail.cacheDisk.get(key, UserInfo::class.java)?.quotaIsEnded == true })

        write("mailto:bia@example.com?subject=Fotos&body=Oi")
        send()

        assertWarnedAndKept(screen.getString(R.string.overcota_mensagem))
    }
}
