package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Date

/**
 * Activity-scoped state of the week navigator strip: the day picked on it, whether it shows, and
 * the accent colour of the selected day.
 */
class SharedStateViewModel : ViewModel() {
    val weekPageChange = MutableLiveData<Date>()
    val weekEnabled = MutableLiveData<Boolean>()
    var selectedColor: Int? = null
        private set

    fun selectDay(date: Date) {
        weekPageChange.value = date
    }

    fun setVisible(visible: Boolean) {
        weekEnabled.value = visible
    }

    fun setAccentColor(color: Int) {
        selectedColor = color
    }
}
