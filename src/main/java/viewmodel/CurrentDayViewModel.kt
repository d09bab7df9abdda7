package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Date

/** Activity-scoped day shown by the day, week and month pagers. */
class CurrentDayViewModel : ViewModel() {
    val selectedDate = MutableLiveData<Date>()

    fun selectDate(date: Date) {
        selectedDate.value = date
    }
}
