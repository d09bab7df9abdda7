/*
 * Callback contract for reporting either login success or an authentication error.
 */
package app.auth

import br.com.obnelia.appmail.model.error.Error

interface AuthCallback {
    fun onLoginSuccess()
    fun onAuthError(error: Error)
}
