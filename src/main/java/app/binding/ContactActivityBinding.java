/*
 * Gives typed access to activity_contact, whose CoordinatorLayout root holds a floating action
 * button and an included contact list. The included part is not flattened into fields here. Its
 * root view is found by ID and passed to ContactListBinding.bind, and that nested binding is
 * stored. inflate creates the tree and delegates to bind, which throws naming the first ID it
 * cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.obnelia.mail.uolhost.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBindings;

public final class ContactActivityBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * This is a nested binding object rather than a View; the views inside the included layout are
   * reached through its fields.
   */
  @NonNull
  public final ContactListBinding contactContent;

  @NonNull
  public final CoordinatorLayout container;

  private ContactActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull ContactListBinding contactContent,
      @NonNull CoordinatorLayout container) {
    this.rootView = rootView;
    this.fab = fab;
    this.contactContent = contactContent;
    this.container = container;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.activity_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactActivityBinding bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.addContactFab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.include_content_contact;
      // The include is fetched as a plain View because its concrete type comes from the included
      // layout, not from this one.
      View contactContent = ViewBindings.findChildViewById(rootView, id);
      if (contactContent == null) {
        break missingId;
      }
      // Child resolution inside the include is delegated to ContactListBinding, so IDs under
      // include_content_contact are checked there, not in this method.
      ContactListBinding binding_contactContent = ContactListBinding.bind(contactContent);

      // Holds the same object as rootView, so container and getRoot() refer to one
      // CoordinatorLayout.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      return new ContactActivityBinding((CoordinatorLayout) rootView, fab, binding_contactContent,
          container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
