package br.com.obnelia.appmail

import android.app.Activity
import android.app.KeyguardManager
import android.content.Intent
import android.os.Bundle
import app.binding.ProtectBinding
import app.cache.KeyguardGate
import app.launcher.BaseMailActivity

/**
 * The app-protection gate: asks for the device credential (PIN, pattern, password or biometric)
 * and returns RESULT_OK once the user confirms it. A cancelled or failed check returns
 * RESULT_CANCELED and keeps this screen, whose buttons ask again or sign out.
 */
class ProtectActivity : BaseMailActivity() {

    private lateinit var binding: ProtectBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProtectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnAuth.setOnClickListener { requestCredential() }
        // Leaving the protected app signs every account out; the session-expired broadcast
        // then restarts the app at the login screen.
        binding.btnLogout.setOnClickListener {
            AppMail.clearSession()
            finish()
        }
        if (savedInstanceState == null) requestCredential()
    }

    private fun requestCredential() {
        val keyguardManager = getSystemService(KeyguardManager::class.java)
        @Suppress("DEPRECATION")
        val intent = keyguardManager?.createConfirmDeviceCredentialIntent(null, null)
        if (intent == null) {
            // No secure lock screen is set: there is nothing to confirm.
            onCredentialConfirmed()
        } else {
            @Suppress("DEPRECATION")
            startActivityForResult(intent, CREDENTIAL_REQUEST_CODE)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != CREDENTIAL_REQUEST_CODE) return
        if (resultCode == Activity.RESULT_OK) {
            onCredentialConfirmed()
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
    }

    private fun onCredentialConfirmed() {
        // The gate stays open for the rest of this process.
        KeyguardGate.instance.setKeyguardBypassed(true)
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        private const val CREDENTIAL_REQUEST_CODE = 9001
        private const val PROTECT_REQUEST_CODE = 9000

        /**
         * The request code the callers start this screen with.
         */
        fun requestCode(): Int = PROTECT_REQUEST_CODE
    }
}
