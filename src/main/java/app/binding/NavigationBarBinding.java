/*
 * Wraps a view tree the caller has already inflated, whose ConstraintLayout root holds a divider
 * view and a BottomNavigationView. bind resolves both IDs in order and throws naming the first
 * missing one.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.mail.uolhost.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.viewbinding.ViewBindings;

public final class NavigationBarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is typed as plain View, so any view type under divider_toolbar is accepted.
   */
  @NonNull
  public final View dividerToolbar;

  @NonNull
  public final BottomNavigationView navigationBar;

  private NavigationBarBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerToolbar,
      @NonNull BottomNavigationView navigationBar) {
    this.rootView = rootView;
    this.dividerToolbar = dividerToolbar;
    this.navigationBar = navigationBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationBarBinding bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.divider_toolbar;
      View dividerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (dividerToolbar == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      // The navigation view is only located here; no menu, selection or listener is set.
      BottomNavigationView navigationBar = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      return new NavigationBarBinding((ConstraintLayout) rootView, dividerToolbar, navigationBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
