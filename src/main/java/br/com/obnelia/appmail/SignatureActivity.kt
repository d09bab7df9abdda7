/*
 * Provides the screen for editing an account's HTML signature in a WebView editor, importing it
 * from the server and saving it. onCreate reads the Account from the "account" extra, wraps the
 * stored signature with HtmlManager.writeSignature and loads it. An import replaces the editor
 * content with the server's signature. The check menu item reads the editor's HTML, stores it
 * through AccountManager, posts SignatureUpdatedEvent and closes the screen. lastHeight carries
 * the editor height from one keyboard change to the next so the scroll view can follow the
 * content.
 */
package br.com.obnelia.appmail

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import app.binding.SignatureActivityBinding
import app.launcher.BaseMailActivity
import app.login.AccountManager
import app.logging.AppLogger
import analytics.screenDescription
import analytics.ScreenName
import events.SignatureUpdatedEvent
import br.com.obnelia.appmail.manager.html.HtmlManager
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.MimeTypeMail
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOMailSignatureRequest
import br.com.obnelia.appmail.webview.UOWebView
import br.com.obnelia.mail.uolhost.R
import htmleditor.EditorResult
import htmleditor.FormatValue
import htmleditor.JsBridge
import htmleditor.WebViewEditor
import app.oauth.EditorWebViewClient
import app.util.addKeyboardHeightListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus

class SignatureActivity : BaseMailActivity(),
                          UOMailSignatureRequest.Listener,
                          JsBridge.FormatListener,
                          EditorWebViewClient.EditorReadyListener {

    companion object {

    }

    /**
     * Assigned in onCreate before any other use; reading it earlier throws because it is lateinit.
     */
    private lateinit var binding: SignatureActivityBinding

    /**
     * Set in onCreate from the "account" extra; a missing or differently typed extra makes the
     * cast throw.
     */
    lateinit var account: Account

    override fun onFormatsChanged(formats: List<FormatValue>) {}

    /**
     * As the EditorReadyListener given to webClient, only a false value acts: the dialog's OK
     * finishes the activity rather than leaving an editor that is not ready.
     */
    override fun onEditorReadyChanged(ready: Boolean) {
        if (!ready) {
            showAlertDialog(
                getString(R.string.sem_conexao_titulo),
                getString(R.string.sem_conexao_mensagem),
                positiveText = getString(R.string.ok),
                positiveAction = { finish() }
            )
        }
    }

    // Bridge for the JS side
    private val jsBridge = JsBridge(this)
    /**
     * Editor height recorded at the previous keyboard change; it is null until the first call, so
     * the first call only records a baseline.
     */
    private var lastHeight : Int? = null
    override fun onHeightChanged(keyboardVisible: Boolean) {
        adjustForKeyboard(keyboardVisible)
    }

    // Client for html loaded
    private val webClient = EditorWebViewClient(this)

    // Button Import
    private fun importSignature() {
        // The result arrives in onMailSignatureSuccess or onMailSignatureError, and both hide the
        // loading shown here.
        AppMail.metrics.trackEvent(ScreenName.CONFIGURACAO_ASSINATURA, "importar_assinatura")
        showLoading("Carregando assinatura")
        cancelRequests()
        UOMailSignatureRequest(account.email, this).enqueue()
    }

    private fun onImportClicked(view: View) {
        importSignature()
    }

    // Save
    private fun saveSignature() {
        AppMail.metrics.trackEvent(ScreenName.CONFIGURACAO_ASSINATURA, "salvar_assinatura")
        // getHtml runs inside a coroutine on the main dispatcher; any result other than Success
        // shows an error dialog and keeps the screen open.
        GlobalScope.launch(Dispatchers.Main) {
            when (val result = WebViewEditor(binding.includeSignature.signatureWebView).getHtml()) {
                is EditorResult.Success -> persistSignature(result.data)
                else -> {
                    AppLogger.error("Signature", "Not save because is null")
                    showAlertDialog(
                        getString(R.string.erro),
                        getString(R.string.erro_assinatura_html_vazio),
                        positiveText = getString(R.string.ok)
                    )
                }
            }
        }
    }

    private fun persistSignature(signature: String) {
        AppLogger.debug("SIGNATURE", signature)
        // The signature is stored before the event is posted, so the event follows the saved
        // value, and finish() comes last.
        AccountManager.setSignature(account.email, signature)
        val eventBus = EventBus.getDefault()
        eventBus.post(SignatureUpdatedEvent())
        showToast(getString(R.string.assinatura_atualizada))
        finish()
    }

    // Adjust ScrollView important because when we have the keyboard
    private fun adjustForKeyboard(keyboardVisible: Boolean){
        val current : Int = binding.includeSignature.signatureWebView.measuredHeight
        val last = this.lastHeight
        // Example: with the keyboard visible, a height change from 300 to 360 gives diff 60 and
        // scrolls down 60. A change from 360 to 320 gives -40; with scrollY 100 it scrolls up 40,
        // but with scrollY 30 nothing scrolls, because scrolling up past the current offset is
        // skipped.
        if (last != null && keyboardVisible) {
            val diff = current - last
            val scrollYInitial: Int = binding.includeSignature.scrollView.scrollY
            if (diff > 0 || (diff < 0 && abs(diff) < scrollYInitial)) {
                // Posting delays the scroll until the web view's queued work, such as a pending
                // layout, has run.
                binding.includeSignature.signatureWebView.post { scrollContentBy(diff) }
            }
        }
        // The baseline is updated even when the keyboard is hidden, so the next visible change is
        // measured from here.
        this.lastHeight = current
    }

    private fun scrollContentBy(diff: Int){
        binding.includeSignature.scrollView.scrollBy(0, diff)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SignatureActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        setTitle(R.string.assinatura)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        account = intent.getSerializableExtra("account") as Account

        // Get signature original
        val signature = AccountManager.getSignature(account.email)

        // Try load into webview
        val webView: UOWebView = binding.includeSignature.signatureWebView
        webView.enableInteractiveMode()
        webView.setWebViewClient(this.webClient)
        // The script on the page reaches jsBridge through the name "BridgeJSAndroid". The
        // interface applies to the next page load, so it is added before loadHtmlData.
        webView.addJavascriptInterface(jsBridge, "BridgeJSAndroid")

        val newSignature = HtmlManager.instance.writeSignature(signature, getString(R.string.escreva_sua_assinatura))
        // A null result from writeSignature loads an empty page.
        webView.loadHtmlData(newSignature ?: "", MimeTypeMail.HTML.value)

        // Button import
        binding.includeSignature.signature.importSignature.setOnClickListener { onImportClicked(it) }

        // Configure scrollView
        val scrollView = binding.includeSignature.scrollView
        // Scrolls by the offset computed by the web view; a null offset means no scroll.
        scrollView.addKeyboardHeightListener { visible, delta ->
            webView.computeScrollOffset(scrollView, delta, visible)?.let { diff ->
                binding.includeSignature.scrollView.scrollBy(0, diff)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu provides action_check, which onOptionsItemSelected maps to saveSignature.
        menuInflater.inflate(R.menu.check, menu)
        return true
    }

    override fun onMailSignatureError(error: Error) {
        hideLoadingDialog()
        showToast(getString(R.string.signature_error))
    }

    override fun onMailSignatureSuccess(signature: String) {
        hideLoadingDialog()
        showToast(getString(R.string.assinatura_importada))
        // The imported HTML is wrapped the same way as in onCreate, and a null result becomes an
        // empty editor.
        val newSignature = HtmlManager.instance.writeSignature(signature, getString(R.string.escreva_sua_assinatura)) ?: ""
        binding.includeSignature.signatureWebView.loadHtmlData(newSignature, MimeTypeMail.HTML.value)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // Home goes back without saving. Any other item returns false, so the default handling
        // runs.
        android.R.id.home -> true.also { onBackPressed() }
        R.id.action_check -> true.also { saveSignature() }
        else              -> false
    }

    override fun onResume() {
        super.onResume()
        AppMail.metrics.trackScreen(ScreenName.CONFIGURACAO_ASSINATURA, screenDescription("configuracao assinatura"))
    }

}
