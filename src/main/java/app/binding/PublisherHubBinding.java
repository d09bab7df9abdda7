/*
 * Binds the activity_publisher_hub layout: a CoordinatorLayout root with a UOToolbar and an
 * included child under hubContent. That child is wrapped in its own HubItemsBinding, so callers
 * reach its views through hubContent. inflate inflates detached, attaches only if asked, then
 * calls bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.UOToolbar;
import br.com.obnelia.mail.uolhost.R;

public final class PublisherHubBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A nested binding, not a view, built from the view found under R.id.hubContent.
   */
  @NonNull
  public final HubItemsBinding hubContent;

  @NonNull
  public final UOToolbar toolbar;

  private PublisherHubBinding(@NonNull CoordinatorLayout rootView,
      @NonNull HubItemsBinding hubContent, @NonNull UOToolbar toolbar) {
    this.rootView = rootView;
    this.hubContent = hubContent;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PublisherHubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PublisherHubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    @NonNull View view = inflater.inflate(R.layout.activity_publisher_hub, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static PublisherHubBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.hubContent;
      // Looked up as a plain View because it serves only as the root handed to
      // HubItemsBinding.bind.
      View hubContent = ViewBindings.findChildViewById(rootView, R.id.hubContent);
      if (hubContent == null) {
        break missingId;
      }
      // Runs before the toolbar lookup, so anything HubItemsBinding.bind throws surfaces before a
      // missing toolbar would be reported.
      HubItemsBinding binding_hubContent = HubItemsBinding.bind(hubContent);

      id = R.id.toolbar;
      UOToolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      return new PublisherHubBinding((CoordinatorLayout) rootView, binding_hubContent, toolbar);
    }
    // Here id is R.id.hubContent or R.id.toolbar, depending on which lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
