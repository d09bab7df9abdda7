/*
 * Gives typed access to an attendees layout rooted in a ConstraintLayout: a chip group, an inner
 * scroll child, a background layout, a RecyclerView list, and an included guest-input section
 * bound through CalendarSectionGuestsBinding. There is no inflate here, so the caller must already
 * have built the view tree and pass its root to bind. bind resolves the five children in a fixed
 * order and throws a NullPointerException with the resource name of the first that is missing. A
 * returned binding therefore holds non-null references to every view.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import br.com.obnelia.mail.uolhost.R;

import com.google.android.material.chip.ChipGroup;

public final class EventAttendeesBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChipGroup attendeesChips;

  @NonNull
  public final ConstraintLayout scrollChild;

  @NonNull
  public final ConstraintLayout backgroundLayout;

  @NonNull
  public final RecyclerView attendeesList;

  /**
   * Nested binding for the section found under section_attendees_input; its own fields reach the
   * input views inside that section.
   */
  @NonNull
  public final CalendarSectionGuestsBinding attendeesInput;

  private EventAttendeesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChipGroup attendeesChips, @NonNull ConstraintLayout scrollChild,
      @NonNull ConstraintLayout backgroundLayout, @NonNull RecyclerView attendeesList,
      @NonNull CalendarSectionGuestsBinding attendeesInput) {
    this.rootView = rootView;
    this.attendeesChips = attendeesChips;
    this.scrollChild = scrollChild;
    this.backgroundLayout = backgroundLayout;
    this.attendeesList = attendeesList;
    this.attendeesInput = attendeesInput;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventAttendeesBinding bind(@NonNull View rootView) {
    // Breaks out of this block with the id of the first missing view.
    int id;
    missingId: {
      // id is assigned before each search so that the exception after the block names the view
      // that broke binding.
      id = R.id.chip_attendees;
      ChipGroup attendeesChips = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (attendeesChips == null) {
        break missingId;
      }

      id = R.id.cl_scroll_child;
      // Each found view is cast to the type declared for its field; a view of another type under
      // this id fails with a ClassCastException, not the missing-view message.
      ConstraintLayout scrollChild = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (scrollChild == null) {
        break missingId;
      }

      id = R.id.constraint_background_attendees;
      ConstraintLayout backgroundLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
        break missingId;
      }

      id = R.id.rc_attendees;
      RecyclerView attendeesList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (attendeesList == null) {
        break missingId;
      }

      id = R.id.section_attendees_input;
      View attendeesInput = ViewBindings.findChildViewById(rootView, id);
      if (attendeesInput == null) {
        break missingId;
      }
      // The included section is bound right away, so an id absent inside it is reported by
      // CalendarSectionGuestsBinding.bind instead of here.
      CalendarSectionGuestsBinding binding_attendeesInput = CalendarSectionGuestsBinding.bind(attendeesInput);

      // All lookups have succeeded at this point; the root itself is cast to ConstraintLayout
      // last.
      return new EventAttendeesBinding((ConstraintLayout) rootView, attendeesChips, scrollChild,
          backgroundLayout, attendeesList, binding_attendeesInput);
    }
    // Only reached by a break out of the labelled block, with id still holding the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
