/*
 * Binds an inflated form whose LinearLayout root holds two TextInputLayouts, their
 * TextInputEditText fields and two ImageViews, and exposes all six as final fields. bind looks up
 * the children in a fixed order: the email field, the name field, the two image views, then the
 * two layouts. It stops at the first lookup that returns null. Because id is reassigned before
 * each lookup, the thrown NullPointerException names the first missing view rather than the last
 * one checked.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.obnelia.mail.uolhost.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the views under a bound root view.
 */
public final class ContactEditBinding {
  private final LinearLayout root;

  public final TextInputEditText edtEmail;

  public final TextInputEditText edtName;

  /**
   * Bound to the view with id imageView14.
   */
  public final ImageView leadingIconEmail;

  /**
   * Bound to the view with id imageView15.
   */
  public final ImageView leadingIconName;

  public final TextInputLayout inputEmailLayout;

  public final TextInputLayout inputNameLayout;

  private ContactEditBinding(LinearLayout root, TextInputEditText edtEmail,
      TextInputEditText edtName, ImageView leadingIconEmail,
      ImageView leadingIconName, TextInputLayout inputEmailLayout,
      TextInputLayout inputNameLayout) {
    this.root = root;
    this.edtEmail = edtEmail;
    this.edtName = edtName;
    this.leadingIconEmail = leadingIconEmail;
    this.leadingIconName = leadingIconName;
    this.inputEmailLayout = inputEmailLayout;
    this.inputNameLayout = inputNameLayout;
  }

  public static ContactEditBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.edtEmail;
      TextInputEditText edtEmail = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (edtEmail == null) {
        break missingId;
      }

      id = R.id.edtName;
      TextInputEditText edtName = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (edtName == null) {
        break missingId;
      }

      id = R.id.imageView14;
      ImageView leadingIconEmail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (leadingIconEmail == null) {
        break missingId;
      }

      id = R.id.imageView15;
      ImageView leadingIconName = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (leadingIconName == null) {
        break missingId;
      }

      id = R.id.inputEmailLayout;
      TextInputLayout inputEmailLayout =
          (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputEmailLayout == null) {
        break missingId;
      }

      id = R.id.inputNameLayout;
      TextInputLayout inputNameLayout =
          (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputNameLayout == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded, so every public field of the result is
      // non-null. The root must be a LinearLayout or the cast throws.
      return new ContactEditBinding((LinearLayout) rootView, edtEmail, edtName, leadingIconEmail,
          leadingIconName, inputEmailLayout, inputNameLayout);
    }
    // Resolves the numeric id to its resource name for the message. For example, if only edtName
    // is missing, id is edtName's id because the email lookup already passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
