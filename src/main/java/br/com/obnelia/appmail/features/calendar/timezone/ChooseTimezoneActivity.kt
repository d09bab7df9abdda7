/*
 * Hosts the timezone picker: it inflates the layout, shows an up button and records a screen view.
 * It then gives the binding, itself and the starting timezone id to an ItemActionListener taken
 * from Koin, which fills the list. Back and up do not finish the screen directly; both go to that
 * listener's onItemSelected, which sets the result. The companion holds ids drawn once from
 * BaseMailActivity.nextId().
 */
package br.com.obnelia.appmail.features.calendar.timezone

import android.os.Bundle
import android.view.MenuItem
import app.binding.ActivityChooseTimezoneBinding
import app.checklist2.CheckListRow
import app.checklist2.ItemActionListener
import app.launcher.BaseMailActivity
import analytics.ScreenName
import analytics.screenDescription
import org.koin.android.ext.android.inject
import br.com.obnelia.appmail.AppMail

/**
 * Tela para escolher um Timezone da lista das disponibilizadas.
 */
class ChooseTimezoneActivity : CheckListRow() {

    private val presenter: ItemActionListener by inject()

    lateinit var binding: ActivityChooseTimezoneBinding

    @SuppressWarnings("MagicNumber")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityChooseTimezoneBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        AppMail.metrics.trackScreen(ScreenName.CALENDARIO_EDITAR_TIMEZONE, screenDescription("alterar timezone do calendario"))

        // A caller that sends no "timezone_param" extra gets America/Sao_Paulo as the preselected
        // key.
        val timezone = intent.getStringExtra("timezone_param") ?: "America/Sao_Paulo"
        presenter.onItemAction(binding, this, timezone)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // super is not called, so the screen closes only if the listener finishes the activity.
        presenter.onItemSelected(this)
    }

    companion object {
        val resultClose = BaseMailActivity.nextId()
        val resultSelected = BaseMailActivity.nextId()
        val requestCode = BaseMailActivity.nextId()
    }
}
