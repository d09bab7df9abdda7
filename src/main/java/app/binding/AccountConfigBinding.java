/*
 * Wraps the views of the activity_account_config layout in one immutable holder. inflate builds
 * the view tree and passes its root to bind. bind finds the included content block and binds it
 * through AccountConfigBinding2.bind, then finds the toolbar. If any required view is absent, bind
 * throws instead of returning a holder.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.obnelia.appmail.custom.UOToolbar;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.mail.uolhost.R;

public final class AccountConfigBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AccountConfigBinding2 includeContentAccountConfig;

  @NonNull
  public final UOToolbar toolbar;

  private AccountConfigBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AccountConfigBinding2 includeContentAccountConfig, @NonNull UOToolbar toolbar) {
    this.rootView = rootView;
    this.includeContentAccountConfig = includeContentAccountConfig;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the new root rather than the parent. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_account_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountConfigBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A failed lookup breaks out with id still set to that view, so a missing toolbar yields a
    // message ending in the toolbar's resource name.
    missingId: {
      id = R.id.include_content_account_config;
      View includeContentAccountConfig = ViewBindings.findChildViewById(rootView, id);
      if (includeContentAccountConfig == null) {
        break missingId;
      }
      AccountConfigBinding2 binding_includeContentAccountConfig = AccountConfigBinding2.bind(includeContentAccountConfig);

      id = R.id.toolbar;
      UOToolbar toolbar = (UOToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new AccountConfigBinding((CoordinatorLayout) rootView,
          binding_includeContentAccountConfig, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
