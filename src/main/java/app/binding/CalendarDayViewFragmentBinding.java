/*
 * Inflates or binds a layout whose ConstraintLayout root holds a FragmentContainerView, and
 * exposes that container so callers can place a fragment in it. inflate delegates to bind after
 * optionally attaching. bind throws a NullPointerException naming the id if the container is
 * absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the views in {@code R.layout.calendar_day_view_fragment}.
 */
public final class CalendarDayViewFragmentBinding {
  private final ConstraintLayout root;

  public final FragmentContainerView fragmentDayView;

  private CalendarDayViewFragmentBinding(ConstraintLayout root,
      FragmentContainerView fragmentDayView) {
    this.root = root;
    this.fragmentDayView = fragmentDayView;
  }

  public ConstraintLayout getRoot() {
    return root;
  }

  public static CalendarDayViewFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; attaching happens on the next line only when asked, so
    // the returned binding is built the same way either way.
    View root = inflater.inflate(R.layout.calendar_day_view_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CalendarDayViewFragmentBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_day_view;
      FragmentContainerView fragmentDayView =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentDayView == null) {
        break missingId;
      }

      return new CalendarDayViewFragmentBinding((ConstraintLayout) rootView, fragmentDayView);
    }
    // Reached only via the break, with id still set to the container's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
