/*
 * Wraps a guests section whose ConstraintLayout root is also exposed as container, with one
 * required RecyclerView for the guest list. bind takes an existing tree, so this binding is
 * created when an including layout is bound, such as the event-details binding, or by a caller
 * that already holds the view.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import br.com.obnelia.mail.uolhost.R;

public final class EventGuestsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as getRoot(), because bind assigns the cast root to it.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RecyclerView guestsList;

  private EventGuestsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull RecyclerView guestsList) {
    this.rootView = rootView;
    this.container = container;
    this.guestsList = guestsList;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventGuestsBinding bind(@NonNull View rootView) {
    // Breaks out of this block with the id of the first missing view.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a ConstraintLayout fails with a
      // ClassCastException before the list is checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.rc_event_guests;
      // The only lookup, so a failure here is always reported as rc_event_guests.
      RecyclerView guestsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (guestsList == null) {
        break missingId;
      }

      // rootView is cast a second time here; it yields the same object already held in container.
      return new EventGuestsBinding((ConstraintLayout) rootView, container, guestsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
