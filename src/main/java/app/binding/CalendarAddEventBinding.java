/*
 * Binds the activity_calendar_add_event layout to typed fields: inflate builds the view tree and
 * passes its root to bind, which finds the content and toolbar children, wraps content in
 * CreateEventBinding and fails fast when either is absent. Instances are immutable, and only the
 * static factories create them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.UOToolbar;
import br.com.obnelia.mail.uolhost.R;

public final class CalendarAddEventBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CreateEventBinding content;

  @NonNull
  public final UOToolbar toolbar;

  private CalendarAddEventBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CreateEventBinding content, @NonNull UOToolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarAddEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarAddEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout parameters; attaching is left to attachToParent,
    // and with it true a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_calendar_add_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarAddEventBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last ID looked up, so breaking out of this labelled block reports the exact
    // view that was missing.
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      CreateEventBinding contentBinding = CreateEventBinding.bind(content);

      id = R.id.toolbar;
      UOToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a CoordinatorLayout.
      return new CalendarAddEventBinding((CoordinatorLayout) rootView, contentBinding, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
