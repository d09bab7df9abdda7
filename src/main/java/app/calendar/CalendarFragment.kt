/*
 * Hosts the agenda screen. It inflates the schedule view and hands the binding, itself and the
 * activity-scoped CalendarViewModel to an injected CalendarBinder, which drives the list. It also
 * sets the action bar title and clears the subtitle when the host is an AppCompatActivity.
 */
package app.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.binding.CalendarScheduleViewFragmentBinding
import viewmodel.CalendarViewModel
import br.com.obnelia.mail.uolhost.R
import org.koin.android.ext.android.inject

class CalendarFragment : BaseCalendarFragment() {

    lateinit var binding: CalendarScheduleViewFragmentBinding

    /**
     * Resolved from Koin lazily, on first use inside onViewCreated.
     */
    private val presenter: CalendarBinder by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        CalendarScheduleViewFragmentBinding.inflate(inflater).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = CalendarScheduleViewFragmentBinding.bind(view)
        // The view model is taken from the activity, so fragments of the same activity get the
        // same instance.
        presenter.attach(binding, this, ViewModelProvider(requireActivity()).get(CalendarViewModel::class.java))

        (activity as? AppCompatActivity)?.apply {
            supportActionBar?.title = getString(R.string.calendar_toolbar)
            supportActionBar?.subtitle = ""
        }
    }
}
