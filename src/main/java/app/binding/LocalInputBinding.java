/*
 * Binds a ConstraintLayout root to its single text input field with id txt_local. Only bind is
 * provided, so the caller supplies an already inflated root. A missing field raises a
 * NullPointerException naming txt_local, and a root of another type raises ClassCastException.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.mail.uolhost.R;

import com.google.android.material.textfield.TextInputEditText;

public final class LocalInputBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText txtLocal;

  private LocalInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText txtLocal) {
    this.rootView = rootView;
    this.txtLocal = txtLocal;
  }

  @NonNull
  public static LocalInputBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.txt_local;
      TextInputEditText txtLocal = ViewBindings.findChildViewById(rootView, id);
      if (txtLocal == null) {
        break missingId;
      }

      // The cast happens only after the field is found, so a missing field is reported first.
      return new LocalInputBinding((ConstraintLayout) rootView, txtLocal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
