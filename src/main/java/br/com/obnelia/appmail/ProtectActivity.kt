package br.com.obnelia.appmail

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.binding.ProtectBinding
import app.cache.KeyguardGate
import app.launcher.BaseMailActivity

/**
 * The app lock: asks for the device credential before the app opens. RESULT_OK once it is
 * confirmed; the logout button ends the session instead.
 */
class ProtectActivity : BaseMailActivity() {

    private lateinit var binding: ProtectBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProtectBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnAuth.setOnClickListener { authenticate() }
        binding.btnLogout.setOnClickListener {
            AppMail.clearSession()
            finish()
        }
    }

    private fun authenticate() {
        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        val intent = keyguardManager?.createConfirmDeviceCredentialIntent(null, null)
        // Without a device lock there is nothing to confirm, so the app opens.
        if (intent == null) onAuthenticated() else startActivityForResult(intent, credentialRequestCode)
    }

    private fun onAuthenticated() {
        KeyguardGate.instance.setKeyguardBypassed(true)
        setResult(Activity.RESULT_OK)
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == credentialRequestCode && resultCode == Activity.RESULT_OK) onAuthenticated()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Leaving the lock screen leaves the app; the caller sees RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED)
        finishAffinity()
    }

    companion object {
        private val appRequestCode = BaseMailActivity.nextId()
        private val credentialRequestCode = BaseMailActivity.nextId()

        fun requestCode() = appRequestCode

        fun getAppRequestCode() = appRequestCode
    }
}
