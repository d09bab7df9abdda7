/*
 * Holds typed references to the views of the activity_add_contact layout: a CoordinatorLayout
 * root, a toolbar, and an included contact-edit section wrapped in its own ContactEditBinding.
 * inflate builds the view tree from the layout and passes it to bind. bind finds each required
 * child by id and throws a NullPointerException naming the first one that is absent. Callers
 * either inflate a new tree or bind one that already exists, then read the public fields and
 * getRoot.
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

public final class AddContactBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ContactEditBinding contentAddContact;

  @NonNull
  public final UOToolbar toolbar;

  private AddContactBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ContactEditBinding contentAddContact, @NonNull UOToolbar toolbar) {
    this.rootView = rootView;
    this.contentAddContact = contentAddContact;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout parameters;
    // attaching is done by hand below. When attachToParent is true the parent must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.activity_add_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddContactBinding bind(@NonNull View rootView) {
    // Breaks out of this block with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup, so if the lookup fails the break leaves the id of the view
      // that could not be found.
      id = R.id.include_content_add_contact;
      View contentAddContact = ViewBindings.findChildViewById(rootView, id);
      if (contentAddContact == null) {
        break missingId;
      }
      // The included section is bound at once, so an id missing inside it fails here with that
      // binding's own error, before the toolbar is looked up.
      ContactEditBinding binding_contentAddContact = ContactEditBinding.bind(contentAddContact);

      id = R.id.toolbar;
      UOToolbar toolbar = (UOToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView must really be a CoordinatorLayout; any other root type fails this cast with a
      // ClassCastException rather than the missing-view message.
      return new AddContactBinding((CoordinatorLayout) rootView, binding_contentAddContact,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
