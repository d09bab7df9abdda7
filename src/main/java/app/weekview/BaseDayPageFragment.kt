/*
 * Base fragment that lazily fetches three activity-scoped view models and forwards their LiveData
 * events to abstract hooks that subclasses implement. Observers are added in onStart and removed
 * in onStop, so the hooks only fire while the fragment is started.
 */
package app.weekview

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import viewmodel.CalendarViewModel
import viewmodel.CurrentDayViewModel
import viewmodel.SharedStateViewModel
import java.util.Date

/**
 * Common implementation of fragments that shares view model.
 */
abstract class BaseDayPageFragment : Fragment() {

    /**
     * Scoped to the activity, so fragments of the same activity share one instance. The lazy
     * access calls requireActivity, which throws if the fragment is not attached.
     */
    val selectionModel: CalendarViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CalendarViewModel::class.java)
    }

    val currentDayModel: CurrentDayViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CurrentDayViewModel::class.java)
    }

    val weekModel: SharedStateViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SharedStateViewModel::class.java)
    }

    abstract fun selectPageBy(date: Date, animate: Boolean = true)
    abstract fun onDayIndexChanged(index: Int)
    abstract fun setWeekEnabled(enabled: Boolean)

    private fun observeViewModels() {
        // The `!!` means a null page-change value throws.
        weekModel.weekPageChange.observe(viewLifecycleOwner) { eventWeekPageChange ->
            selectPageBy(eventWeekPageChange!!)
        }

        // A null value counts as enabled.
        weekModel.weekEnabled.observe(viewLifecycleOwner) { enabled ->
            setWeekEnabled(enabled == null || enabled)
        }

        selectionModel.dayIndex.observe(viewLifecycleOwner) { index ->
            onDayIndexChanged(index!!)
        }
    }

    /**
     * Removes every observer registered with viewLifecycleOwner on these three LiveData, including
     * any a subclass added with the same owner.
     */
    private fun removeObservers() {
        weekModel.weekPageChange.removeObservers(viewLifecycleOwner)
        weekModel.weekEnabled.removeObservers(viewLifecycleOwner)
        selectionModel.dayIndex.removeObservers(viewLifecycleOwner)
    }

    override fun onStart() {
        super.onStart()

        // A fresh observer receives the latest LiveData value, so the hooks run again each time
        // the fragment restarts.
        observeViewModels()
    }

    override fun onStop() {
        super.onStop()

        removeObservers()
    }
}
