/*
 * Gives typed access to the guest row built from calendar_cell_guests: a ConstraintLayout root
 * with status, add-attendees and email containers, the guest email text, and four icons for
 * delete, confirmed, maybe and not answered. Both inflate overloads end in bind, which resolves
 * eight child IDs in a fixed order and stops at the first one that is absent, reporting it by
 * resource name. The binding only finds and holds these views. It sets no text, visibility or
 * listeners, so the caller decides which status icon shows.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

public final class CalendarGuestsCellBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout status;

  @NonNull
  public final ConstraintLayout addAttendeesLabel;

  @NonNull
  public final ConstraintLayout guestEmailContainer;

  @NonNull
  public final UOTextRegular guestEmail;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final ImageView confirmedIcon;

  @NonNull
  public final ImageView maybeIcon;

  @NonNull
  public final ImageView notAnsweredIcon;

  private CalendarGuestsCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout status, @NonNull ConstraintLayout addAttendeesLabel,
      @NonNull ConstraintLayout guestEmailContainer, @NonNull UOTextRegular guestEmail,
      @NonNull ImageView deleteIcon, @NonNull ImageView confirmedIcon,
      @NonNull ImageView maybeIcon, @NonNull ImageView notAnsweredIcon) {
    this.rootView = rootView;
    this.status = status;
    this.addAttendeesLabel = addAttendeesLabel;
    this.guestEmailContainer = guestEmailContainer;
    this.guestEmail = guestEmail;
    this.deleteIcon = deleteIcon;
    this.confirmedIcon = confirmedIcon;
    this.maybeIcon = maybeIcon;
    this.notAnsweredIcon = notAnsweredIcon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes have no parent to build LayoutParams from, and
   * the view is left unattached for the caller to add.
   */
  @NonNull
  public static CalendarGuestsCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarGuestsCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.calendar_cell_guests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarGuestsCellBinding bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the error.
    int id;
    // Lookups run in this order; if both image_event_delete and image_event_guest_maybe were
    // absent, only the earlier one, image_event_delete, would be named in the exception.
    missingId: {
      id = R.id.cl_status;
      ConstraintLayout status = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.event_add_attendees_label;
      ConstraintLayout addAttendeesLabel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (addAttendeesLabel == null) {
        break missingId;
      }

      id = R.id.event_calendar_guests_email;
      ConstraintLayout guestEmailContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (guestEmailContainer == null) {
        break missingId;
      }

      id = R.id.event_guest_email;
      UOTextRegular guestEmail = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (guestEmail == null) {
        break missingId;
      }

      id = R.id.image_event_delete;
      ImageView deleteIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      // The confirmed, maybe and not-answered icons are three separate views; nothing here makes
      // them exclusive.
      id = R.id.image_event_guest_confirmed;
      ImageView confirmedIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (confirmedIcon == null) {
        break missingId;
      }

      id = R.id.image_event_guest_maybe;
      ImageView maybeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (maybeIcon == null) {
        break missingId;
      }

      id = R.id.image_event_guest_not_answered;
      ImageView notAnsweredIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (notAnsweredIcon == null) {
        break missingId;
      }

      // The root is cast only after all eight lookups succeed, so a root of the wrong type
      // surfaces as ClassCastException and not as a missing ID.
      return new CalendarGuestsCellBinding((ConstraintLayout) rootView, status, addAttendeesLabel,
          guestEmailContainer, guestEmail, deleteIcon, confirmedIcon, maybeIcon, notAnsweredIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
