/*
 * Screen that hosts the attendee editor. It reads the attendee list and a read-only flag from the
 * intent and passes them to the injected presenter, which fills in the layout. Pressing Up returns
 * resultCancel. The check item appears only when the screen is editable and hands off to
 * presenter.sendResult, which sets resultOk with the chosen attendees and finishes.
 */
package br.com.obnelia.appmail.features.calendar.attendee.create

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import attendees.AttendeesPresenter
import attendees.BaseAttendeesActivity
import attendees.ParcelAttendee
import app.launcher.BaseMailActivity
import br.com.obnelia.mail.uolhost.R
import app.binding.CalendarEventAttendeesBinding
import org.koin.android.ext.android.inject

class CalendarAddAttendeesActivity : BaseAttendeesActivity() {

    private val presenter by inject<AttendeesPresenter>()

    lateinit var binding: CalendarEventAttendeesBinding

    private var readOnly = false

    /**
     * The three codes come from BaseMailActivity.nextId when the companion is first initialized,
     * so callers must read them from here rather than use fixed numbers.
     */
    companion object {
        internal val resultCancel = BaseMailActivity.nextId()
        internal val resultOk = BaseMailActivity.nextId()
        internal val requestCode = BaseMailActivity.nextId()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CalendarEventAttendeesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // If the extra is missing, the list is empty. The same "attendees_param" key carries the
        // result back.
        val attendees = intent.getParcelableArrayListExtra<ParcelAttendee>("attendees_param")?.toList() ?: listOf()
        readOnly = intent.getBooleanExtra("attendees_read_only", false)

        // This must run after setContentView, since the presenter works on views inside
        // binding.content.
        presenter.init(binding.content, this, attendees, readOnly)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // In read-only mode there is no check item, so sendResult cannot be triggered from the
        // menu.
        if (!readOnly) menuInflater.inflate(R.menu.check, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                setResult(resultCancel)
                finish()
            }
            R.id.action_check -> presenter.sendResult()
        }
        return true
    }
}
