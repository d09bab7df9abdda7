/*
 * Holds a mutable BelviLinTheme that lasts as long as this ViewModel does.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import belvilin.BelviLinTheme

class StyleViewModel : ViewModel() {
    var style = BelviLinTheme(17170452, 17170453, 10F, 10F, 10)
}
