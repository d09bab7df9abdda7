/*
 * Process-wide singleton that reads and writes whether the payment scheduler is active, kept as
 * the boolean preference SCHEDULER_PAYMENT_ACTIVE.
 */
package app.cache

import app.preferences.putPreferenceBoolean
import app.preferences.getPreferenceBoolean
import br.com.obnelia.appmail.AppMail
import app.preferences.PreferenceKey

class PaymentSchedulerManager private constructor() {
    companion object {
        val instance: PaymentSchedulerManager by lazy { PaymentSchedulerManager() }
    }

    fun isPaymentSchedulerActive(): Boolean {
        // An unset preference reads as active.
        return AppMail.preferences.getPreferenceBoolean(PreferenceKey.SCHEDULER_PAYMENT_ACTIVE, true)
    }

    fun setPaymentSchedulerActive(activeOrInactive: Boolean) {
        AppMail.preferences.putPreferenceBoolean(PreferenceKey.SCHEDULER_PAYMENT_ACTIVE, activeOrInactive)
    }
}
