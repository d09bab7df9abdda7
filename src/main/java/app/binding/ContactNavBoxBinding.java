/*
 * Inflates or binds a LinearLayout list cell with a contact ImageView, an inner LinearLayout and a
 * UOTextRegular view. inflate builds the layout against the parent without attaching, adds it only
 * on request, and passes it to bind. bind checks imgContact, lnItem and txtName in that order and
 * throws a NullPointerException naming the first id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the views in {@code R.layout.cell_contact_nav_box}.
 */
public final class ContactNavBoxBinding {
  private final LinearLayout root;

  public final ImageView imgContact;

  /**
   * Always the same object as root, because bind passes the cast root view for both.
   */
  public final LinearLayout container;

  public final LinearLayout lnItem;

  public final UOTextRegular txtName;

  private ContactNavBoxBinding(LinearLayout root, ImageView imgContact,
      LinearLayout container, LinearLayout lnItem,
      UOTextRegular txtName) {
    this.root = root;
    this.imgContact = imgContact;
    this.container = container;
    this.lnItem = lnItem;
    this.txtName = txtName;
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static ContactNavBoxBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_contact_nav_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ContactNavBoxBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.imgContact;
      ImageView imgContact = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgContact == null) {
        break missingId;
      }

      // The root view itself serves as the container.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.lnItem;
      LinearLayout lnItem = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lnItem == null) {
        break missingId;
      }

      id = R.id.txtName;
      UOTextRegular txtName = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      return new ContactNavBoxBinding(root, imgContact, root, lnItem, txtName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
