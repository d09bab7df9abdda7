/*
 * Binds the activity_calendar_detail_event layout, exposing a DetailEventBinding for the content
 * child and a plain AppCompat Toolbar rather than the custom toolbar type. Lookups run in a fixed
 * order, content then toolbar, and the first one missing ends binding with an exception that names
 * it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.mail.uolhost.R;

public final class CalendarDetailEventBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final DetailEventBinding content;

  @NonNull
  public final Toolbar toolbar;

  private CalendarDetailEventBinding(@NonNull CoordinatorLayout rootView,
      @NonNull DetailEventBinding content, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarDetailEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarDetailEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_calendar_detail_event, parent, false);
    // With attachToParent true the root is added as the last child of parent; a null parent then
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarDetailEventBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      DetailEventBinding contentBinding = DetailEventBinding.bind(content);

      id = R.id.toolbar;
      // The generic findChildViewById takes Toolbar from the assignment, so a view of another type
      // under this ID fails with ClassCastException, not with the missing-view error.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new CalendarDetailEventBinding((CoordinatorLayout) rootView, contentBinding, toolbar);
    }
    // Reached only through a break; getResourceName gives a package:id/entry name, so a missing
    // content view yields Missing required view with ID: followed by the package and :id/content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
