/*
 * Gives typed access to activity_contact_manager, a CoordinatorLayout root with a toolbar and an
 * included content layout. inflate creates the tree and passes it to bind. bind first finds the
 * include and wraps it with ContactManagerBinding.bind, then finds the toolbar. It throws naming
 * the first ID it cannot locate.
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

public final class ContactManagerActivityBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This is a nested binding; its root is the view found under include_content_contact_manager.
   */
  @NonNull
  public final ContactManagerBinding contactManagerContent;

  @NonNull
  public final UOToolbar toolbar;

  private ContactManagerActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ContactManagerBinding contactManagerContent, @NonNull UOToolbar toolbar) {
    this.rootView = rootView;
    this.contactManagerContent = contactManagerContent;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes have no parent to build LayoutParams from, and
   * nothing is attached.
   */
  @NonNull
  public static ContactManagerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactManagerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_contact_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactManagerActivityBinding bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.include_content_contact_manager;
      // The include is fetched as a plain View; its concrete type is defined by the included
      // layout.
      View contactManagerContent = ViewBindings.findChildViewById(rootView, id);
      if (contactManagerContent == null) {
        break missingId;
      }
      // The nested bind runs before the toolbar lookup, so it runs, and anything it raises
      // surfaces, before the toolbar is checked.
      ContactManagerBinding binding_contactManagerContent = ContactManagerBinding.bind(contactManagerContent);

      // This is the second lookup; if only the toolbar is absent, id holds R.id.toolbar at the
      // throw.
      id = R.id.toolbar;
      UOToolbar toolbar = (UOToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ContactManagerActivityBinding((CoordinatorLayout) rootView,
          binding_contactManagerContent, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
