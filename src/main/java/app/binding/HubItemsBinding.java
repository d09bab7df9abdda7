/*
 * Wraps a view tree the caller has already inflated, with a ConstraintLayout root containing one
 * RecyclerView. bind finds that list by ID and throws naming rcHubItems if it is absent.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

public final class HubItemsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView items;

  private HubItemsBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView items) {
    this.rootView = rootView;
    this.items = items;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HubItemsBinding bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.rcHubItems;
      // The RecyclerView is only located; no adapter or layout manager is set here, so the caller
      // must attach both before items appear.
      RecyclerView items = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (items == null) {
        break missingId;
      }

      // The root cast happens after the lookup, so a non-ConstraintLayout root throws
      // ClassCastException here.
      return new HubItemsBinding((ConstraintLayout) rootView, items);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
