/*
 * Gives typed access to a preferences layout rooted in a ConstraintLayout with one required
 * RecyclerView. There is no inflate here, so the caller passes an already built view to bind,
 * which either returns the binding or throws a NullPointerException naming the missing list id.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import br.com.obnelia.mail.uolhost.R;

public final class PreferencesBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView preferencesList;

  private PreferencesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView preferencesList) {
    this.rootView = rootView;
    this.preferencesList = preferencesList;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferencesBinding bind(@NonNull View rootView) {
    // Breaks out of this block with the id of the first missing view.
    int id;
    missingId: {
      // The only lookup, so any NullPointerException from this method names rc_preferences.
      id = R.id.rc_preferences;
      RecyclerView preferencesList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (preferencesList == null) {
        break missingId;
      }

      return new PreferencesBinding((ConstraintLayout) rootView, preferencesList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
