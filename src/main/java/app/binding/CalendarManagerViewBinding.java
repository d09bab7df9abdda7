/*
 * Binds the calendar_manager_view_fragment layout, which holds a fragment container, a navigation
 * layout, a CalendarView, separate error and loading layouts, a divider and an included error
 * cell. bind checks the seven children in a fixed order and stops at the first one absent, naming
 * it in the exception; the binding is built only when all are present. The included cell is
 * wrapped by AllDayEventItemBinding, so its inner views are reached through errorCell.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.mail.uolhost.R;

public final class CalendarManagerViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView calendarFragment;

  @NonNull
  public final ConstraintLayout calendarNav;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final ConstraintLayout errorLayout;

  @NonNull
  public final ConstraintLayout loadingLayout;

  @NonNull
  public final View eventDivider;

  /**
   * Nested binding over the included view found under R.id.include_error_cell.
   */
  @NonNull
  public final AllDayEventItemBinding errorCell;

  /**
   * Private, so instances only come from bind after every lookup has succeeded; the arguments are
   * stored as given.
   */
  private CalendarManagerViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView calendarFragment, @NonNull ConstraintLayout calendarNav,
      @NonNull CalendarView calendarView, @NonNull ConstraintLayout errorLayout,
      @NonNull ConstraintLayout loadingLayout, @NonNull View eventDivider,
      @NonNull AllDayEventItemBinding errorCell) {
    this.rootView = rootView;
    this.calendarFragment = calendarFragment;
    this.calendarNav = calendarNav;
    this.calendarView = calendarView;
    this.errorLayout = errorLayout;
    this.loadingLayout = loadingLayout;
    this.eventDivider = eventDivider;
    this.errorCell = errorCell;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarManagerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.calendar_manager_view_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarManagerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order; if several views are missing, only the first in this sequence
      // is reported, here the fragment container.
      id = R.id.calendar_fragment;
      FragmentContainerView calendarFragment = ViewBindings.findChildViewById(rootView, id);
      if (calendarFragment == null) {
        break missingId;
      }

      id = R.id.calendarNav;
      ConstraintLayout calendarNav = ViewBindings.findChildViewById(rootView, id);
      if (calendarNav == null) {
        break missingId;
      }

      id = R.id.calendarView;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      // Field names differ from the IDs here: errorLayout comes from cl_error and loadingLayout
      // from cl_loading.
      id = R.id.cl_error;
      ConstraintLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.cl_loading;
      ConstraintLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      // The divider is kept as a plain View, so any view type under event_divider satisfies the
      // check.
      id = R.id.event_divider;
      View eventDivider = ViewBindings.findChildViewById(rootView, id);
      if (eventDivider == null) {
        break missingId;
      }

      id = R.id.include_error_cell;
      // The include is looked up as a plain View and then wrapped on the next line by
      // AllDayEventItemBinding.bind.
      View errorCell = ViewBindings.findChildViewById(rootView, id);
      if (errorCell == null) {
        break missingId;
      }
      AllDayEventItemBinding errorCellBinding = AllDayEventItemBinding.bind(errorCell);

      return new CalendarManagerViewBinding((ConstraintLayout) rootView, calendarFragment,
          calendarNav, calendarView, errorLayout, loadingLayout, eventDivider, errorCellBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
