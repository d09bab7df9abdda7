/*
 * Gives typed access to an event-details screen made of seven dividers and seven sections: colour,
 * description, guests, reminder, repeat, subject, when and where. Each section except guests pairs
 * a ConstraintLayout cell with an included layout wrapped in its own binding. bind expects an
 * already built tree whose root is a ConstraintLayout. It looks up every child in a fixed order,
 * binds each included layout as soon as it is found, and stops at the first missing id with a
 * NullPointerException that names it. The field list, the constructor parameters and the argument
 * list in bind must stay in the same order, because all three are positional.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import br.com.obnelia.mail.uolhost.R;

public final class EventDetailsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The seven divider fields are plain Views with no narrower type; bind only checks that each id
   * is present.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final View divider5;

  @NonNull
  public final View divider6;

  @NonNull
  public final View divider7;

  /**
   * Cell fields are the ConstraintLayout wrappers; the matching layout fields are nested bindings
   * for the content placed inside them.
   */
  @NonNull
  public final ConstraintLayout eventColorCell;

  @NonNull
  public final EventColorItemBinding eventColorLayout;

  @NonNull
  public final ConstraintLayout eventDescriptionCell;

  @NonNull
  public final EventDescriptionBinding eventDescriptionLayout;

  /**
   * Unlike the other pairs, the guest layout field comes before its cell, and the constructor and
   * bind follow that same order.
   */
  @NonNull
  public final EventGuestsBinding eventGuestLayout;

  @NonNull
  public final ConstraintLayout eventGuestsCell;

  @NonNull
  public final ConstraintLayout eventReminderCell;

  @NonNull
  public final EventReminderBinding eventReminderLayout;

  @NonNull
  public final ConstraintLayout eventRepeatCell;

  @NonNull
  public final EventRepeatBinding eventRepeatLayout;

  @NonNull
  public final ConstraintLayout eventSubjectCell;

  @NonNull
  public final EventSubjectBinding2 eventSubjectLayout;

  @NonNull
  public final ConstraintLayout eventWhenCell;

  /**
   * Bound through EventAllDayBinding even though the field is named for the when section; the name
   * is kept as it stands.
   */
  @NonNull
  public final EventAllDayBinding eventWhenLayout;

  @NonNull
  public final ConstraintLayout eventWhereCell;

  @NonNull
  public final EventDetailBinding3 eventWhereLayout;

  /**
   * Takes twenty-four views and bindings positionally. Several neighbouring parameters share a
   * type, such as the seven dividers and the ConstraintLayout cells, so a swapped argument still
   * compiles and only shows up as the wrong view on screen.
   */
  private EventDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull View divider1,
      @NonNull View divider2, @NonNull View divider3, @NonNull View divider4,
      @NonNull View divider5, @NonNull View divider6, @NonNull View divider7,
      @NonNull ConstraintLayout eventColorCell, @NonNull EventColorItemBinding eventColorLayout,
      @NonNull ConstraintLayout eventDescriptionCell,
      @NonNull EventDescriptionBinding eventDescriptionLayout,
      @NonNull EventGuestsBinding eventGuestLayout, @NonNull ConstraintLayout eventGuestsCell,
      @NonNull ConstraintLayout eventReminderCell,
      @NonNull EventReminderBinding eventReminderLayout,
      @NonNull ConstraintLayout eventRepeatCell, @NonNull EventRepeatBinding eventRepeatLayout,
      @NonNull ConstraintLayout eventSubjectCell,
      @NonNull EventSubjectBinding2 eventSubjectLayout,
      @NonNull ConstraintLayout eventWhenCell, @NonNull EventAllDayBinding eventWhenLayout,
      @NonNull ConstraintLayout eventWhereCell,
      @NonNull EventDetailBinding3 eventWhereLayout) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.divider5 = divider5;
    this.divider6 = divider6;
    this.divider7 = divider7;
    this.eventColorCell = eventColorCell;
    this.eventColorLayout = eventColorLayout;
    this.eventDescriptionCell = eventDescriptionCell;
    this.eventDescriptionLayout = eventDescriptionLayout;
    this.eventGuestLayout = eventGuestLayout;
    this.eventGuestsCell = eventGuestsCell;
    this.eventReminderCell = eventReminderCell;
    this.eventReminderLayout = eventReminderLayout;
    this.eventRepeatCell = eventRepeatCell;
    this.eventRepeatLayout = eventRepeatLayout;
    this.eventSubjectCell = eventSubjectCell;
    this.eventSubjectLayout = eventSubjectLayout;
    this.eventWhenCell = eventWhenCell;
    this.eventWhenLayout = eventWhenLayout;
    this.eventWhereCell = eventWhereCell;
    this.eventWhereLayout = eventWhereLayout;
  }

  /**
   * Works through the ids in order, so for a tree missing both divider3 and event_where_cell the
   * exception names divider3, the first one tried.
   */
  @NonNull
  public static EventDetailsBinding bind(@NonNull View rootView) {
    // Breaks out of this block with the id of the first missing view.
    int id;
    missingId: {
      // Setting id before every search is what lets the single failure path after the block name
      // the exact view that was missing.
      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.divider4;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.divider5;
      View divider5 = ViewBindings.findChildViewById(rootView, id);
      if (divider5 == null) {
        break missingId;
      }

      id = R.id.divider6;
      View divider6 = ViewBindings.findChildViewById(rootView, id);
      if (divider6 == null) {
        break missingId;
      }

      id = R.id.divider7;
      View divider7 = ViewBindings.findChildViewById(rootView, id);
      if (divider7 == null) {
        break missingId;
      }

      id = R.id.event_color_cell;
      // Each cell is cast to ConstraintLayout; a view of another type under this id fails with a
      // ClassCastException instead of the missing-view message.
      ConstraintLayout eventColorCell = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (eventColorCell == null) {
        break missingId;
      }

      id = R.id.event_color_layout;
      View eventColorLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventColorLayout == null) {
        break missingId;
      }
      // The included colour layout is bound immediately. If a view inside it is missing,
      // EventColorItemBinding.bind fails and the remaining sections are never looked up.
      EventColorItemBinding binding_eventColorLayout = EventColorItemBinding.bind(eventColorLayout);

      id = R.id.event_description_cell;
      ConstraintLayout eventDescriptionCell = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (eventDescriptionCell == null) {
        break missingId;
      }

      id = R.id.event_description_layout;
      View eventDescriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventDescriptionLayout == null) {
        break missingId;
      }
      EventDescriptionBinding binding_eventDescriptionLayout = EventDescriptionBinding.bind(eventDescriptionLayout);

      // The guest layout is searched before the guests cell, matching the constructor order rather
      // than the cell-then-layout pattern used by the other sections.
      id = R.id.event_guest_layout;
      View eventGuestLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventGuestLayout == null) {
        break missingId;
      }
      // Binding the guest section requires rc_event_guests inside it, which
      // EventGuestsBinding.bind checks on its own.
      EventGuestsBinding binding_eventGuestLayout = EventGuestsBinding.bind(eventGuestLayout);

      id = R.id.event_guests_cell;
      ConstraintLayout eventGuestsCell = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (eventGuestsCell == null) {
        break missingId;
      }

      id = R.id.event_reminder_cell;
      ConstraintLayout eventReminderCell = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (eventReminderCell == null) {
        break missingId;
      }

      id = R.id.event_reminder_layout;
      View eventReminderLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventReminderLayout == null) {
        break missingId;
      }
      EventReminderBinding binding_eventReminderLayout = EventReminderBinding.bind(eventReminderLayout);

      id = R.id.event_repeat_cell;
      ConstraintLayout eventRepeatCell = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (eventRepeatCell == null) {
        break missingId;
      }

      id = R.id.event_repeat_layout;
      View eventRepeatLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventRepeatLayout == null) {
        break missingId;
      }
      EventRepeatBinding binding_eventRepeatLayout = EventRepeatBinding.bind(eventRepeatLayout);

      id = R.id.event_subject_cell;
      ConstraintLayout eventSubjectCell = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (eventSubjectCell == null) {
        break missingId;
      }

      id = R.id.event_subject_layout;
      View eventSubjectLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventSubjectLayout == null) {
        break missingId;
      }
      // Subject content is bound through EventSubjectBinding2, and where content further down
      // through EventDetailBinding3; the names are used as they stand.
      EventSubjectBinding2 binding_eventSubjectLayout = EventSubjectBinding2.bind(eventSubjectLayout);

      id = R.id.event_when_cell;
      ConstraintLayout eventWhenCell = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (eventWhenCell == null) {
        break missingId;
      }

      id = R.id.event_when_layout;
      View eventWhenLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventWhenLayout == null) {
        break missingId;
      }
      EventAllDayBinding binding_eventWhenLayout = EventAllDayBinding.bind(eventWhenLayout);

      id = R.id.event_where_cell;
      ConstraintLayout eventWhereCell = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (eventWhereCell == null) {
        break missingId;
      }

      id = R.id.event_where_layout;
      View eventWhereLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventWhereLayout == null) {
        break missingId;
      }
      EventDetailBinding3 binding_eventWhereLayout = EventDetailBinding3.bind(eventWhereLayout);

      // Arguments are passed in constructor order. The root is cast to ConstraintLayout only here,
      // after every lookup has passed.
      return new EventDetailsBinding((ConstraintLayout) rootView, divider1, divider2, divider3,
          divider4, divider5, divider6, divider7, eventColorCell, binding_eventColorLayout,
          eventDescriptionCell, binding_eventDescriptionLayout, binding_eventGuestLayout,
          eventGuestsCell, eventReminderCell, binding_eventReminderLayout, eventRepeatCell,
          binding_eventRepeatLayout, eventSubjectCell, binding_eventSubjectLayout, eventWhenCell,
          binding_eventWhenLayout, eventWhereCell, binding_eventWhereLayout);
    }
    // id still holds the failed lookup; getResourceName turns it into a readable resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
