/*
 * Binds the calendar_cell_event layout, a ConstraintLayout root with eight required children:
 * three nested ConstraintLayouts, a divider view and four text views. Only the three-argument
 * inflate is offered, so callers always pass a parent argument and choose whether to attach. bind
 * checks the children in declaration order and throws a NullPointerException for the first missing
 * id. The root cast happens only after all eight children are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

public final class CalendarEventCellBinding {
  /**
   * The root passed to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout eventCard;

  @NonNull
  public final ConstraintLayout eventCardBackground;

  @NonNull
  public final ConstraintLayout eventCategoryView;

  @NonNull
  public final View eventDivider;

  @NonNull
  public final UOTextRegular eventMonthDay;

  @NonNull
  public final UOTextRegular eventWeekName;

  @NonNull
  public final UOTextRegular txtDateEvent;

  @NonNull
  public final UOTextRegular txtEvent;

  /**
   * Private, so every instance comes from bind with all nine references non-null.
   */
  private CalendarEventCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout eventCard, @NonNull ConstraintLayout eventCardBackground,
      @NonNull ConstraintLayout eventCategoryView, @NonNull View eventDivider,
      @NonNull UOTextRegular eventMonthDay, @NonNull UOTextRegular eventWeekName,
      @NonNull UOTextRegular txtDateEvent, @NonNull UOTextRegular txtEvent) {
    this.rootView = rootView;
    this.eventCard = eventCard;
    this.eventCardBackground = eventCardBackground;
    this.eventCategoryView = eventCategoryView;
    this.eventDivider = eventDivider;
    this.eventMonthDay = eventMonthDay;
    this.eventWeekName = eventWeekName;
    this.txtDateEvent = txtDateEvent;
    this.txtEvent = txtEvent;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarEventCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the root take the parent's layout params without
    // attaching it during inflation; addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.calendar_cell_event, parent, false);
    // If attachToParent is true and parent is null, this throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarEventCellBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    // Lookups stop at the first absence. If event_divider is missing, the later text views are
    // never searched and the message names event_divider.
    missingId: {
      id = R.id.event_card;
      ConstraintLayout eventCard = ViewBindings.findChildViewById(rootView, id);
      if (eventCard == null) {
        break missingId;
      }

      id = R.id.event_card_background;
      ConstraintLayout eventCardBackground = ViewBindings.findChildViewById(rootView, id);
      if (eventCardBackground == null) {
        break missingId;
      }

      id = R.id.event_category_view;
      ConstraintLayout eventCategoryView = ViewBindings.findChildViewById(rootView, id);
      if (eventCategoryView == null) {
        break missingId;
      }

      id = R.id.event_divider;
      View eventDivider = ViewBindings.findChildViewById(rootView, id);
      if (eventDivider == null) {
        break missingId;
      }

      id = R.id.event_month_day;
      UOTextRegular eventMonthDay = ViewBindings.findChildViewById(rootView, id);
      if (eventMonthDay == null) {
        break missingId;
      }

      id = R.id.event_week_name;
      UOTextRegular eventWeekName = ViewBindings.findChildViewById(rootView, id);
      if (eventWeekName == null) {
        break missingId;
      }

      id = R.id.txt_date_event;
      UOTextRegular txtDateEvent = ViewBindings.findChildViewById(rootView, id);
      if (txtDateEvent == null) {
        break missingId;
      }

      id = R.id.txt_event;
      UOTextRegular txtEvent = ViewBindings.findChildViewById(rootView, id);
      if (txtEvent == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order, so keep both in step when adding
      // a view.
      return new CalendarEventCellBinding((ConstraintLayout) rootView, eventCard,
          eventCardBackground, eventCategoryView, eventDivider, eventMonthDay, eventWeekName,
          txtDateEvent, txtEvent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
