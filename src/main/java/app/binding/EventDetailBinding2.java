/*
 * Binds an event detail screen whose ConstraintLayout root holds a divider and six sections. Each
 * section is a cell container plus an included layout wrapped in its own binding class: delete,
 * description, guests, subject, when and where. Only bind is offered. It walks the sections in
 * that order, finding each cell, then its included layout, and hands the included view to the
 * matching nested bind before moving on. The first missing id, here or inside a nested bind,
 * aborts binding with a NullPointerException, so later sections are not examined.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.mail.uolhost.R;

public final class EventDetailBinding2 {
  /**
   * The root given to bind; this class declares no getter for it, so callers reach views through
   * the public fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider1;

  @NonNull
  public final ConstraintLayout eventDetailDeleteCell;

  /**
   * The cell and this layout are separate lookups; this binding holds the views inside the
   * included delete layout.
   */
  @NonNull
  public final EventDeleteBinding eventDetailDeleteLayout;

  @NonNull
  public final ConstraintLayout eventDetailDescriptionCell;

  @NonNull
  public final EventDescriptionBinding eventDetailDescriptionLayout;

  @NonNull
  public final ConstraintLayout eventDetailGuestsCell;

  @NonNull
  public final EventGuestsBinding eventDetailGuestsLayout;

  @NonNull
  public final ConstraintLayout eventDetailSubjectCell;

  @NonNull
  public final EventSubjectBinding eventDetailSubjectLayout;

  @NonNull
  public final ConstraintLayout eventDetailWhenCell;

  /**
   * Typed as EventDetailsBinding2 and bound from the when layout id.
   */
  @NonNull
  public final EventDetailsBinding2 eventDetailWhenLayout;

  @NonNull
  public final ConstraintLayout eventDetailWhereCell;

  /**
   * Typed as EventDetailBinding3 and bound from the where layout id.
   */
  @NonNull
  public final EventDetailBinding3 eventDetailWhereLayout;

  /**
   * Parameters alternate cell, then nested binding, for each section. Keep this order matched in
   * bind when adding a section.
   */
  private EventDetailBinding2(@NonNull ConstraintLayout rootView, @NonNull View divider1,
      @NonNull ConstraintLayout eventDetailDeleteCell,
      @NonNull EventDeleteBinding eventDetailDeleteLayout,
      @NonNull ConstraintLayout eventDetailDescriptionCell,
      @NonNull EventDescriptionBinding eventDetailDescriptionLayout,
      @NonNull ConstraintLayout eventDetailGuestsCell,
      @NonNull EventGuestsBinding eventDetailGuestsLayout,
      @NonNull ConstraintLayout eventDetailSubjectCell,
      @NonNull EventSubjectBinding eventDetailSubjectLayout,
      @NonNull ConstraintLayout eventDetailWhenCell,
      @NonNull EventDetailsBinding2 eventDetailWhenLayout,
      @NonNull ConstraintLayout eventDetailWhereCell,
      @NonNull EventDetailBinding3 eventDetailWhereLayout) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.eventDetailDeleteCell = eventDetailDeleteCell;
    this.eventDetailDeleteLayout = eventDetailDeleteLayout;
    this.eventDetailDescriptionCell = eventDetailDescriptionCell;
    this.eventDetailDescriptionLayout = eventDetailDescriptionLayout;
    this.eventDetailGuestsCell = eventDetailGuestsCell;
    this.eventDetailGuestsLayout = eventDetailGuestsLayout;
    this.eventDetailSubjectCell = eventDetailSubjectCell;
    this.eventDetailSubjectLayout = eventDetailSubjectLayout;
    this.eventDetailWhenCell = eventDetailWhenCell;
    this.eventDetailWhenLayout = eventDetailWhenLayout;
    this.eventDetailWhereCell = eventDetailWhereCell;
    this.eventDetailWhereLayout = eventDetailWhereLayout;
  }

  @NonNull
  public static EventDetailBinding2 bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    // Example: if event_detail_guests_layout is absent, divider1 and the delete and description
    // pairs have already bound and the guests cell was found, so the message names
    // event_detail_guests_layout.
    missingId: {
      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.event_detail_delete_cell;
      ConstraintLayout eventDetailDeleteCell = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailDeleteCell == null) {
        break missingId;
      }

      id = R.id.event_detail_delete_layout;
      View eventDetailDeleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailDeleteLayout == null) {
        break missingId;
      }
      // Runs before the description lookups, so an error from EventDeleteBinding surfaces even if
      // later sections are also broken.
      EventDeleteBinding binding_eventDetailDeleteLayout = EventDeleteBinding.bind(eventDetailDeleteLayout);

      id = R.id.event_detail_description_cell;
      ConstraintLayout eventDetailDescriptionCell = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailDescriptionCell == null) {
        break missingId;
      }

      id = R.id.event_detail_description_layout;
      View eventDetailDescriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailDescriptionLayout == null) {
        break missingId;
      }
      EventDescriptionBinding binding_eventDetailDescriptionLayout = EventDescriptionBinding.bind(eventDetailDescriptionLayout);

      id = R.id.event_detail_guests_cell;
      ConstraintLayout eventDetailGuestsCell = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailGuestsCell == null) {
        break missingId;
      }

      id = R.id.event_detail_guests_layout;
      View eventDetailGuestsLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailGuestsLayout == null) {
        break missingId;
      }
      EventGuestsBinding binding_eventDetailGuestsLayout = EventGuestsBinding.bind(eventDetailGuestsLayout);

      id = R.id.event_detail_subject_cell;
      ConstraintLayout eventDetailSubjectCell = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailSubjectCell == null) {
        break missingId;
      }

      id = R.id.event_detail_subject_layout;
      View eventDetailSubjectLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailSubjectLayout == null) {
        break missingId;
      }
      EventSubjectBinding binding_eventDetailSubjectLayout = EventSubjectBinding.bind(eventDetailSubjectLayout);

      id = R.id.event_detail_when_cell;
      ConstraintLayout eventDetailWhenCell = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailWhenCell == null) {
        break missingId;
      }

      id = R.id.event_detail_when_layout;
      View eventDetailWhenLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailWhenLayout == null) {
        break missingId;
      }
      // The when layout is wrapped in EventDetailsBinding2, a different class from this one.
      EventDetailsBinding2 binding_eventDetailWhenLayout = EventDetailsBinding2.bind(eventDetailWhenLayout);

      id = R.id.event_detail_where_cell;
      ConstraintLayout eventDetailWhereCell = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailWhereCell == null) {
        break missingId;
      }

      id = R.id.event_detail_where_layout;
      View eventDetailWhereLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailWhereLayout == null) {
        break missingId;
      }
      EventDetailBinding3 binding_eventDetailWhereLayout = EventDetailBinding3.bind(eventDetailWhereLayout);

      // The root is cast to ConstraintLayout only here, after every section has bound.
      return new EventDetailBinding2((ConstraintLayout) rootView, divider1, eventDetailDeleteCell,
          binding_eventDetailDeleteLayout, eventDetailDescriptionCell,
          binding_eventDetailDescriptionLayout, eventDetailGuestsCell, binding_eventDetailGuestsLayout,
          eventDetailSubjectCell, binding_eventDetailSubjectLayout, eventDetailWhenCell,
          binding_eventDetailWhenLayout, eventDetailWhereCell, binding_eventDetailWhereLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
