/*
 * Hosts the first-login OAuth flow. It inflates the binding, then the lazily built OAuthPresenter
 * binds its views under oauthViewParent. User-info success and error callbacks are forwarded to
 * the presenter, while loaded user info goes to checkUserInfo. Because the lazy initializer reads
 * binding, loginController must not be touched before binding is assigned.
 */
package br.com.obnelia.appmail

import android.os.Bundle
import app.launcher.LauncherActivity
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.appmail.model.error.Error
import app.mail.ui2.OAuthPresenter
import app.binding.OAuthLoginBinding

class OAuthLoginActivity : LauncherActivity(), OAuthPresenter.AuthCallback {

    private lateinit var binding: OAuthLoginBinding

    private val loginController: OAuthPresenter by lazy {
        OAuthPresenter(this, this, binding.contentOauthLogin.oauthViewParent, authType = OAuthPresenter.AuthType.FIRST_LOGIN)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = OAuthLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //binder view
        loginController.bindViews()
    }

    override fun onUserInfoError(error: Error) =
            loginController.onUserInfoError(error)

    override fun onUserInfoSuccess(userInfo: UserInfo) =
            loginController.onUserInfoSuccess(userInfo)

    override fun onUserInfoLoaded(userInfo: UserInfo) = checkUserInfo(userInfo)
}
