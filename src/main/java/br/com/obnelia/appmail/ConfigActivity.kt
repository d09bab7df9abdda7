/*
 * Shows the app's settings screen as a RecyclerView list and routes each row's taps back into this
 * activity. populateItems builds the rows (accounts sorted by address, an add-account row, general
 * options, logout-all and the version) and swaps them into the list that the adapter shares. It
 * runs on every resume and again after a login completes. The adapter calls the listener methods
 * here, which log a metrics event and then open a screen or dialog, or change a setting. An
 * "open_feature" extra read in onCreate makes the first onResume open the theme chooser once.
 */
package br.com.obnelia.appmail

import android.app.admin.DevicePolicyManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import app.attachment.ThemeManager
import app.auth.login.LoginConfig
import app.binding.ActivityConfigBinding
import app.cache.KeyguardGate
import app.cache.PaymentSchedulerManager
import app.launcher.BaseMailActivity
import app.login.AccountManager
import app.login.LoginDialog
import app.logging.AppLogger
import app.mail.list.SettingsAdapter
import app.mail.list.ThemeChooserDialog
import app.preferences.PreferenceKey
import app.preferences.getPreferenceStringSetWithDefaults
import app.util.UrlOpener
import analytics.ScreenName
import analytics.screenDescription
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.recyclerview.ItemConfig
import br.com.obnelia.mail.uolhost.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.android.ext.android.inject

/**
 * Acts as the listener for the settings adapter, the login dialog and the theme chooser, so every
 * callback from those objects lands in one of the overrides below.
 */
class ConfigActivity :
    BaseMailActivity(),
    SettingsAdapter.SettingsListener,
    LoginDialog.Callback,
    ThemeChooserDialog.ThemeChangeListener {

    companion object

    private lateinit var binding: ActivityConfigBinding
    /**
     * Set from the intent in onCreate and cleared after its first use in onResume, so the theme
     * chooser opens once and not on every later resume.
     */
    private var openFeature = false
    /**
     * This list is the adapter's backing data. It is changed in place and never reassigned,
     * because the adapter was built with this exact instance.
     */
    private val configItems = arrayListOf<ItemConfig>()
    private val adapter = SettingsAdapter(configItems, this)
    /**
     * Resolved lazily through Koin on first access of addAccountHelper, so nothing is injected
     * until the add-account row is tapped.
     */
    private val addAccountHelperLazy = inject<LoginConfig>()

    /**
     * Builds a new list on each call instead of appending, so calling it again never duplicates
     * rows.
     */
    private fun populateItems() {
        val items = arrayListOf<ItemConfig>()
        //Blank
        items.add(ItemConfig(ItemConfig.Type.BLANK))

        //Section
        items.add(ItemConfig(getString(R.string.gerenciar_contas), ItemConfig.Type.SECTION))
        //Emails
        AppMail.preferences.getPreferenceStringSetWithDefaults(PreferenceKey.EMAILS).sorted().forEach {
            items.add(
                ItemConfig(Account(it, AccountManager.getName(it)))
            )
        }
        items.add(ItemConfig(ItemConfig.Type.ADD_ACCOUNT))

        items.add(ItemConfig(ItemConfig.Type.DIVISOR))
        //Section
        items.add(ItemConfig(getString(R.string.geral), ItemConfig.Type.SECTION))
        //Pin
        items.add(ItemConfig(ItemConfig.Type.PROTECT))
        //Scheduler Payment Active
        items.add(ItemConfig(ItemConfig.Type.SCHEDULER_PAYMENT))
        //Terms Of licence
        items.add(ItemConfig(ItemConfig.Type.TERMS))
        //Theme
        val themes = ThemeManager().getTheme()
        items.add(ItemConfig(themes))

        items.add(ItemConfig(ItemConfig.Type.DIVISOR))
        //Sair de todas as contas
        items.add(ItemConfig(ItemConfig.Type.LOGOUT_ALL_ACCOUNTS))
        //Divisor

        items.add(ItemConfig(ItemConfig.Type.DIVISOR))
        //Versao
        items.add(ItemConfig(getString(R.string.versao_do_aplicativo, AppMail.config.appVersion), ItemConfig.Type.VERSION))
        //Blank
        items.add(ItemConfig(ItemConfig.Type.BLANK))

        // The list is cleared, refilled and then fully notified. A full notify is needed because
        // the row count changes whenever accounts are added or removed.
        configItems.clear()
        configItems.addAll(items)
        adapter.notifyDataSetChanged()
    }

    private val addAccountHelper: LoginConfig
        get() = addAccountHelperLazy.value


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityConfigBinding.inflate(layoutInflater)
        setContentView(binding.rootView)

        //Toolbar
        val bar = findViewById<Toolbar>(R.id.toolbar)
        bar.title = getString(R.string.configuracoes)
        setSupportActionBar(bar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.configContent.rcMore.layoutManager = LinearLayoutManager(this)
        binding.configContent.rcMore.adapter = adapter

        // If the extra is missing, the value is false and no dialog opens on resume.
        openFeature = intent.getBooleanExtra("open_feature", false)
    }



    override fun onDestroy() {
        cancelRequests()
        super.onDestroy()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding here picks up account changes made on screens started from this one, such as
        // AccountConfigActivity, when the user comes back.
        populateItems()
        AppMail.metrics.trackScreen(ScreenName.CONFIGURACAO, screenDescription("configuracao"))

        // Runs after populateItems, so the list is already filled when the chooser opens.
        if (openFeature) {
            onThemeClick()
            openFeature = false
        }
    }


    //================================================================================================
    //Listeners
    //================================================================================================
    override fun onAddAccountClick() {
        AppMail.metrics.trackEvent(ScreenName.CONFIGURACAO, "adicionar_conta")

        this.addAccountHelper.startLogin(
            activity = this,
            callback = this,
            fragmentManager = supportFragmentManager
        )
    }

    override fun onAccountClick(account: br.com.obnelia.appmail.model.Account) {
        AppMail.metrics.trackEvent(ScreenName.CONFIGURACAO, "gerenciar_conta")
        startActivity(
            Intent(this, AccountConfigActivity::class.java).apply {
                // putExtra only compiles for this type if Account is Parcelable or Serializable.
                // AccountConfigActivity reads it back under the key "account".
                putExtra("account", account)
            }
        )
    }

    override fun onTermsClick() {
        AppMail.configFirebaseManager
        // URL dos termos vem do Remote Config; sem a chave, abre uma URI vazia
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        var termsUri: String? = null
        // The value is read only when the exact key appears in the keys returned for that prefix.
        // A key that is absent leaves termsUri null.
        if (remoteConfig.getKeysByPrefix("constants_terms_of_use").contains("constants_terms_of_use")) {
            termsUri = remoteConfig.getValue("constants_terms_of_use").asString()
        }
        val uri = Uri.parse(
            termsUri
                ?: ""
        )
        UrlOpener.open(this, uri)
        AppMail.metrics.trackEvent(ScreenName.CONFIGURACAO, "termos")
    }

    override fun onLogoutAllClick() {
        // Runs only if the user presses the positive button. Cancelling tracks nothing and keeps
        // every session.
        val confirmAction: () -> Unit = {
            AppMail.metrics.trackEvent(ScreenName.CONFIGURACAO, "sair_todas_contas")
            AppMail.clearSession()
        }

        showAlertDialog(
            title = getString(R.string.titulo_sair_contas),
            msg = getString(R.string.mensagem_sair_contas),
            negativeText = getString(R.string.cancelar),
            positiveText = getString(R.string.sair),
            positiveAction = confirmAction,
            positiveColor = getColor2(R.color.colorButtonDialogAlert)
        )
    }

    override fun onPaymentToggled(active: Boolean, position: Int) {
        //tracksEvents
        AppMail.metrics.trackEvent(ScreenName.CONFIGURACAO, if (active) "agendamento_pagamento_ativado" else "agendamento_pagamento_desativado")
        // The toggle state is handed to the shared scheduler singleton. The list row is not
        // rebuilt, and position is not used.
        PaymentSchedulerManager.instance.setPaymentSchedulerActive(active)
    }

    override fun onProtectToggled(active: Boolean, position: Int) {
        //tracksEvents
        AppMail.metrics.trackEvent(ScreenName.CONFIGURACAO, if (active) "protecao_ativada" else "protecao_desativada")
        // Same pattern as the payment toggle: log the new state, then pass it to the KeyguardGate
        // singleton.
        KeyguardGate.instance.setProtectEnabled(active)
    }

    override fun onProtectDisabledClick() {
        val confirmAction = {
            try {
                // If no activity on the device handles this intent, startActivity throws. The
                // catch logs the error and the dialog simply closes, instead of crashing the
                // screen.
                val newIntent = Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD)
                startActivity(newIntent)
            } catch (e: Exception) {
                AppLogger.error("ConfigActivity::protectDisable", "not open config", e)
            }

            Unit
        }

        showAlertDialog(
            title = getString(R.string.atencao),
            msg = getString(R.string.protecao_desativa_do_aparelho),
            negativeText = getString(R.string.ok),
            positiveText = getString(R.string.configurar),
            positiveAction = confirmAction
        )
    }

    override fun onHelpClick() {

    }

    override fun onThemeClick() {
        ThemeChooserDialog(this, this)
    }

    override fun onThemeChanged(theme: ThemeManager.Theme) {
        // The theme row is found by its type, not a fixed index. If it is missing (position -1),
        // the row update is skipped, but sendLaunchEvent below still runs.
        val position = adapter.items.indexOfFirst { it.type == ItemConfig.Type.APP_THEME }
        if (position >= 0) {
            adapter.items[position].theme = theme
            // Only that row is redrawn, since the row count is unchanged.
            adapter.notifyItemChanged(position)
        }

        (application as? AppMail)?.sendLaunchEvent()
    }

    override fun onLoginComplete() {
        // Rebuilds the rows so that a newly added account appears right away, without waiting for
        // the next resume.
        populateItems()
    }
}
