/*
 * Gives typed access to the calendar_weekview_view_fragment layout, whose one required child is a
 * FragmentContainerView. inflate creates the tree detached, optionally adds it to a parent, and
 * passes the root to bind. bind checks that child and casts the root to ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

public final class CalendarWeekViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentWeekView;

  private CalendarWeekViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fragmentWeekView) {
    this.rootView = rootView;
    this.fragmentWeekView = fragmentWeekView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarWeekViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach off so that bind receives the layout root rather than the parent. If
    // attachToParent is true and parent is null, the call fails at addView.
    View root = inflater.inflate(R.layout.calendar_weekview_view_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarWeekViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // A view with this id but of another class makes the cast below throw ClassCastException,
      // not the NullPointerException at the end.
      id = R.id.fragment_week_view;
      FragmentContainerView fragmentWeekView = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentWeekView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed to bind is not a
      // ConstraintLayout.
      return new CalendarWeekViewBinding((ConstraintLayout) rootView, fragmentWeekView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
