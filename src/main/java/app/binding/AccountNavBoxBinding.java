/*
 * Gives typed access to the views of the account row built from cell_account_nav_box: a
 * LinearLayout root holding a profile image and three text views for email, name and unread count.
 * inflate builds the view tree and passes its root to bind. bind looks up each child by ID and
 * returns a fully populated instance, or it throws naming the first ID it could not find. Every
 * reference is final and set once in the private constructor, so callers get an instance only
 * through inflate or bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.obnelia.appmail.custom.UORoundedImageView;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

public final class AccountNavBoxBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final UORoundedImageView userProfileImage;

  /**
   * Holds the same object as the root view, cast again, so container and getRoot() return the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final UOTextRegular email;

  @NonNull
  public final UOTextRegular name;

  @NonNull
  public final UOTextRegular unreadCount;

  private AccountNavBoxBinding(@NonNull LinearLayout rootView,
      @NonNull UORoundedImageView userProfileImage, @NonNull LinearLayout container,
      @NonNull UOTextRegular email, @NonNull UOTextRegular name,
      @NonNull UOTextRegular unreadCount) {
    this.rootView = rootView;
    this.userProfileImage = userProfileImage;
    this.container = container;
    this.email = email;
    this.name = name;
    this.unreadCount = unreadCount;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountNavBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets parent supply the root's LayoutParams without attaching it,
    // and the add happens just below; when attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.cell_account_nav_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountNavBoxBinding bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the error.
    int id;
    // Each step sets id before it searches, so a break leaves id at the lookup that failed; for
    // example, if txtName is absent, id equals R.id.txtName when control reaches the throw after
    // the block.
    missingId: {
      id = R.id.imgUserProfile;
      UORoundedImageView userProfileImage = (UORoundedImageView) ViewBindings.findChildViewById(rootView, id);
      if (userProfileImage == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException rather than the
      // missing-view error.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.txtEmail;
      UOTextRegular email = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.txtName;
      UOTextRegular name = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.txtUnreadCount;
      UOTextRegular unreadCount = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (unreadCount == null) {
        break missingId;
      }

      return new AccountNavBoxBinding((LinearLayout) rootView, userProfileImage, container, email,
          name, unreadCount);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, such as one ending in
    // id/txtName, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
