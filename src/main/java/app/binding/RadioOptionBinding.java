/*
 * Binds the calendar_item_radio_button layout, a ConstraintLayout root around one
 * MaterialRadioButton with id option. inflate creates the root detached, optionally adds it to the
 * parent and passes it to bind. bind throws a NullPointerException naming option if the button is
 * missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.mail.uolhost.R;

import com.google.android.material.radiobutton.MaterialRadioButton;

public final class RadioOptionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialRadioButton option;

  private RadioOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialRadioButton option) {
    this.rootView = rootView;
    this.option = option;
  }

  @NonNull
  public static RadioOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. addView below attaches, and throws if
    // attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.calendar_item_radio_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioOptionBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.option;
      MaterialRadioButton option = ViewBindings.findChildViewById(rootView, id);
      if (option == null) {
        break missingId;
      }

      // The cast follows the lookup, so a wrong root type surfaces as ClassCastException only when
      // the button exists.
      return new RadioOptionBinding((ConstraintLayout) rootView, option);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
