/*
 * Binds the calendar_cell_see_more layout: a ConstraintLayout root holding a see-more label, an
 * add-attendees layout, a guest image and an attendee count text. The one-argument inflate
 * delegates with no parent. The three-argument form inflates detached, attaches only if asked,
 * then calls bind. bind resolves the four children in order and stops at the first one it cannot
 * find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

public final class CalendarSeeMoreBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the root itself, so contentView and getRoot return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final ConstraintLayout seeMoreLabel;

  @NonNull
  public final ConstraintLayout addAttendeesLayout;

  @NonNull
  public final ImageView eventGuestImage;

  @NonNull
  public final UOTextRegular totalAttendeesText;

  private CalendarSeeMoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentView, @NonNull ConstraintLayout seeMoreLabel,
      @NonNull ConstraintLayout addAttendeesLayout, @NonNull ImageView eventGuestImage,
      @NonNull UOTextRegular totalAttendeesText) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.seeMoreLabel = seeMoreLabel;
    this.addAttendeesLayout = addAttendeesLayout;
    this.eventGuestImage = eventGuestImage;
    this.totalAttendeesText = totalAttendeesText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarSeeMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a container. attachToParent
    // is false, so addView is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarSeeMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so adding to the parent stays under the attachToParent flag
    // below.
    @NonNull View view = inflater.inflate(R.layout.calendar_cell_see_more, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static CalendarSeeMoreBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // The cast happens before any id is set, so a root of the wrong type throws
      // ClassCastException before any lookup runs.
      ConstraintLayout contentView = (ConstraintLayout) rootView;

      id = R.id.event_guest_see_more_label;
      ConstraintLayout seeMoreLabel = ViewBindings.findChildViewById(rootView, R.id.event_guest_see_more_label);
      if (seeMoreLabel == null) {
        break missingId;
      }

      id = R.id.image_add_attendees;
      // Typed as a ConstraintLayout. A view of another class under image_add_attendees would fail
      // the cast on assignment from the generic lookup.
      ConstraintLayout addAttendeesLayout = ViewBindings.findChildViewById(rootView, R.id.image_add_attendees);
      if (addAttendeesLayout == null) {
        break missingId;
      }

      id = R.id.image_event_guest;
      ImageView eventGuestImage = ViewBindings.findChildViewById(rootView, R.id.image_event_guest);
      if (eventGuestImage == null) {
        break missingId;
      }

      id = R.id.txt_total_attendees;
      UOTextRegular totalAttendeesText = ViewBindings.findChildViewById(rootView, R.id.txt_total_attendees);
      if (totalAttendeesText == null) {
        break missingId;
      }

      return new CalendarSeeMoreBinding((ConstraintLayout) rootView, contentView, seeMoreLabel,
          addAttendeesLayout, eventGuestImage, totalAttendeesText);
    }
    // For example, if image_event_guest is absent, the first two lookups succeed and id still
    // holds R.id.image_event_guest. getResourceName then gives its "package:id/image_event_guest"
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
