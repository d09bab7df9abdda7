/*
 * Binds an activity_login view: a FrameLayout root, an included login section and a version text
 * view. bind resolves the included section first and wraps it with LoginBinding.bind. It then
 * takes the root as loginView and finally checks versionTxt. inflate creates the view and
 * delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout activity_login.
 */
public final class LoginActivityBinding {

    private final FrameLayout root;

    public final LoginBinding includeContentLogin;

    /**
     * Same object as root, taken straight from the view passed to bind.
     */
    public final FrameLayout loginView;

    public final UOTextRegular versionTxt;

    private LoginActivityBinding(FrameLayout root,
                               LoginBinding includeContentLogin,
                               FrameLayout loginView,
                               UOTextRegular versionTxt) {
        this.root = root;
        this.includeContentLogin = includeContentLogin;
        this.loginView = loginView;
        this.versionTxt = versionTxt;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static LoginActivityBinding bind(View view) {
        int id;
        missingId: {
            // The child found under include_content_login is passed whole to LoginBinding.bind,
            // which produces the nested binding.
            id = R.id.include_content_login;
            View includeContentLogin = ViewBindings.findChildViewById(view, id);
            if (includeContentLogin == null) {
                break missingId;
            }
            LoginBinding binding_includeContentLogin = LoginBinding.bind(includeContentLogin);

            FrameLayout loginView = (FrameLayout) view;

            // If the nested bind succeeded but versionTxt is absent, id is R.id.versionTxt at the
            // break and the message names it.
            id = R.id.versionTxt;
            UOTextRegular versionTxt = (UOTextRegular) ViewBindings.findChildViewById(view, id);
            if (versionTxt == null) {
                break missingId;
            }

            return new LoginActivityBinding((FrameLayout) view, binding_includeContentLogin, loginView, versionTxt);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Standalone inflation with no parent and no attaching.
     */
    public static LoginActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LoginActivityBinding inflate(LayoutInflater inflater,
                                              ViewGroup parent,
                                              boolean attachToParent) {
        // Inflating with false returns the FrameLayout root. When attachToParent is true, parent
        // must be non-null for addView.
        View view = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
