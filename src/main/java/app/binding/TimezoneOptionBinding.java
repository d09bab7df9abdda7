/*
 * Binds the cell_calendar_timezone_option layout, a ConstraintLayout root containing a
 * MaterialRadioButton under rd_timezone. Only the three-argument inflate exists, so callers always
 * pass a parent argument and an attach flag. bind exposes the root twice, through getRoot and
 * through optionContainer.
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

public final class TimezoneOptionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind fills it by casting the root, not by a lookup.
   */
  @NonNull
  public final ConstraintLayout optionContainer;

  @NonNull
  public final MaterialRadioButton timezoneRadio;

  private TimezoneOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout optionContainer, @NonNull MaterialRadioButton timezoneRadio) {
    this.rootView = rootView;
    this.optionContainer = optionContainer;
    this.timezoneRadio = timezoneRadio;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimezoneOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    @NonNull View view = inflater.inflate(R.layout.cell_calendar_timezone_option, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static TimezoneOptionBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // The cast comes before any id is set, so a root that is not a ConstraintLayout fails with
      // ClassCastException rather than the missing-view error.
      ConstraintLayout optionContainer = (ConstraintLayout) rootView;

      id = R.id.rd_timezone;
      MaterialRadioButton timezoneRadio = ViewBindings.findChildViewById(rootView, R.id.rd_timezone);
      if (timezoneRadio == null) {
        break missingId;
      }

      return new TimezoneOptionBinding((ConstraintLayout) rootView, optionContainer, timezoneRadio);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only rd_timezone can be named here, since it is the sole id looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
