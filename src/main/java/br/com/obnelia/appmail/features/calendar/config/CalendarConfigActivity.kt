/*
 * Shows the calendar settings screen. onCreate inflates the layout, sets up a vertical list and
 * the toolbar, then passes the content view, the CalendarConfig from the intent and the activity
 * itself to the injected presenter. The presenter fills the list. When the timezone picker
 * returns, onActivityResult passes the chosen value back to the same presenter.
 */
package br.com.obnelia.appmail.features.calendar.config

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.CalendarConfigBinding
import br.com.obnelia.appmail.features.calendar.timezone.ChooseTimezoneActivity
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import calendar.settings.CalendarSettingsActivity
import calendar.settings.CalendarSettingsContract
import org.koin.android.ext.android.inject

class CalendarConfigActivity: CalendarSettingsActivity() {

  private lateinit var binding: CalendarConfigBinding
  private val presenter: CalendarSettingsContract by inject()

  companion object;

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = CalendarConfigBinding.inflate(layoutInflater)

    // The list gets its layout manager before the presenter is bound, so anything the presenter
    // puts in it can be laid out.
    binding.content.preferencesList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

    setContentView(binding.root)
    setSupportActionBar(binding.toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    // This extra is required: a plain cast fails if it is absent.
    val config = intent.getSerializableExtra("calendar_config_param") as CalendarConfig
    presenter.bind(binding.content, config, this)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return if (item.itemId == android.R.id.home) {
      finish()
      true
    } else
      super.onOptionsItemSelected(item)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    if (requestCode == ChooseTimezoneActivity.requestCode) {
      // This runs for any result code. With no data, for example when the picker is cancelled, the
      // presenter gets null.
      presenter.onTimezoneSelected(data?.getStringExtra("timezone_param"))
    }
  }

}
