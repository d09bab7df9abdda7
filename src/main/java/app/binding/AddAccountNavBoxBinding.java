/*
 * Gives typed access to the add-account row built from cell_add_account_nav_box, whose
 * LinearLayout root contains an add-account container, an image and an item row. inflate creates
 * the tree and hands it to bind, which resolves the three child IDs in a fixed order and throws
 * naming the first one missing. The container field is the root itself, not a looked-up child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

public final class AddAccountNavBoxBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addNewAccount;

  @NonNull
  public final ImageView imgUserProfile;

  /**
   * Holds the same object as rootView, so changes through container affect the root returned by
   * getRoot().
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout item;

  private AddAccountNavBoxBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addNewAccount, @NonNull ImageView imgUserProfile,
      @NonNull LinearLayout container, @NonNull LinearLayout item) {
    this.rootView = rootView;
    this.addNewAccount = addNewAccount;
    this.imgUserProfile = imgUserProfile;
    this.container = container;
    this.item = item;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddAccountNavBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.cell_add_account_nav_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddAccountNavBoxBinding bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.addNewAccountLn;
      LinearLayout addNewAccount = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (addNewAccount == null) {
        break missingId;
      }

      // This is cast to plain ImageView, so any ImageView subclass placed under this ID satisfies
      // it.
      id = R.id.imgUserProfile;
      ImageView imgUserProfile = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgUserProfile == null) {
        break missingId;
      }

      LinearLayout container = (LinearLayout) rootView;

      // lnItem is checked last, so if only it is missing, the error names lnItem even though the
      // other two lookups succeeded.
      id = R.id.lnItem;
      LinearLayout item = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      return new AddAccountNavBoxBinding((LinearLayout) rootView, addNewAccount, imgUserProfile,
          container, item);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
