/*
 * Decides whether app content should be protected. shouldProtect needs three things: a secure
 * device lock, the persisted protect preference turned on, and no in-memory bypass set through
 * setKeyguardBypassed.
 */
package app.cache

import android.app.KeyguardManager
import android.content.Context
import app.preferences.PreferenceKey
import br.com.obnelia.appmail.AppMail

/**
 * The bypass flag lives only in this singleton, so it starts false again in each new process.
 */
class KeyguardGate private constructor(private var keyguardBypassed: Boolean = false) {


    val protectEnabled: Boolean
        get() {
            return AppMail.preferences.getBoolean(PreferenceKey.PROTECT_ACTIVE, false)
        }

    fun isKeyguardSecure(context: Context): Boolean {
        return (context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager)?.isKeyguardSecure ?: false
    }

    fun shouldProtect(context: Context): Boolean {
        return isKeyguardSecure(context) && !keyguardBypassed && protectEnabled
    }

    fun setProtectEnabled(enabled: Boolean) {
        AppMail.preferences.putBoolean(PreferenceKey.PROTECT_ACTIVE, enabled)
    }

    fun setKeyguardBypassed(bypassed: Boolean) {
        keyguardBypassed = bypassed
    }

    companion object {

        val instance: KeyguardGate by lazy { KeyguardGate() }
    }
}
