/*
 * Binds the calendar_monthview_view_fragment layout, a ConstraintLayout root whose one required
 * child is a FragmentContainerView exposed as monthView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.mail.uolhost.R;

public final class CalendarMonthViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Container found under R.id.fragment_month_view; the binding holds the view only, not any
   * fragment placed inside it.
   */
  @NonNull
  public final FragmentContainerView monthView;

  private CalendarMonthViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView monthView) {
    this.rootView = rootView;
    this.monthView = monthView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarMonthViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own; the root joins parent only through the addView call
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.calendar_monthview_view_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarMonthViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_month_view;
      FragmentContainerView monthView = ViewBindings.findChildViewById(rootView, id);
      if (monthView == null) {
        break missingId;
      }

      return new CalendarMonthViewBinding((ConstraintLayout) rootView, monthView);
    }
    // Only reachable when fragment_month_view is absent, so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
