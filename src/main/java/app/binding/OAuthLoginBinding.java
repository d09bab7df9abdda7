/*
 * Inflates or binds the OAuth login screen. Its only resolved child is an included layout, found
 * by id include_content_oauth_login and wrapped in its own OAuthWebViewBinding. inflate passes the
 * new tree to bind. bind either returns a binding holding the root and that nested binding, or
 * throws a NullPointerException naming the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

public final class OAuthLoginBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final OAuthWebViewBinding contentOauthLogin;

    private OAuthLoginBinding(@NonNull ConstraintLayout rootView,
            @NonNull OAuthWebViewBinding contentOauthLogin) {
        this.rootView = rootView;
        this.contentOauthLogin = contentOauthLogin;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OAuthLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // This form has no parent, so the root's layout params are not resolved against one and
        // the view is left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OAuthLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching, and addView attaches it afterwards. This
        // dereferences parent, so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_oauth_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OAuthLoginBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.include_content_oauth_login;
            View contentOauthLogin = ViewBindings.findChildViewById(rootView, id);
            if (contentOauthLogin == null) {
                break missingId;
            }
            // The included view is wrapped by OAuthWebViewBinding.bind. Anything that call throws
            // propagates directly and does not pass through the label.
            OAuthWebViewBinding binding_contentOauthLogin = OAuthWebViewBinding.bind(contentOauthLogin);

            // The root is cast only after the include is found and bound. A non-ConstraintLayout
            // root therefore surfaces as ClassCastException only when the child exists.
            return new OAuthLoginBinding((ConstraintLayout) rootView, binding_contentOauthLogin);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
