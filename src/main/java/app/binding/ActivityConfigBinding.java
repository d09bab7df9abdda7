/*
 * Wraps the activity_config layout in typed references. inflate builds the view tree and hands its
 * root to bind, which finds the included content block and the toolbar under that root, and throws
 * if either is absent. The included block is turned into a nested MoreListBinding before the
 * toolbar is checked. Callers reach the root through getRootView and the parts through the public
 * fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.obnelia.appmail.custom.UOToolbar;
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityConfigBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A nested binding rather than a view: bind passes the included view to MoreListBinding.bind and
   * stores the result here.
   */
  @NonNull
  public final MoreListBinding configContent;

  @NonNull
  public final UOToolbar toolbar;

  /**
   * Private so that instances come only from bind, after each argument has passed its null check.
   */
  private ActivityConfigBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MoreListBinding configContent, @NonNull UOToolbar toolbar) {
    this.rootView = rootView;
    this.configContent = configContent;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRootView() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere.
   */
  @NonNull
  public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, and the root is added by hand below. This way bind receives the
    // layout root, where attaching during inflation would return the parent instead. A given
    // parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_config, parent, false);
    // A true flag needs a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.include_content_config;
      View configContent = ViewBindings.findChildViewById(rootView, id);
      if (configContent == null) {
        break missingId;
      }
      // Any exception from MoreListBinding.bind propagates from here, so the toolbar lookup below
      // never runs in that case.
      MoreListBinding binding_configContent = MoreListBinding.bind(configContent);

      id = R.id.toolbar;
      UOToolbar toolbar = (UOToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityConfigBinding((CoordinatorLayout) rootView, binding_configContent, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
