/*
 * Gives typed access to the children of one layout with a ConstraintLayout root, among them
 * buttons, text views, images, inner rows, a divider and a ReadPersonListLayout. bind is the only
 * way in: it looks up each child by id in a fixed order and builds the holder only when every
 * lookup succeeds. Otherwise it throws a NullPointerException naming the first id not found. All
 * fields are final and set once in the private constructor, so a holder's views never change after
 * bind.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.controllers.list.ReadPersonListLayout;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.mail.uolhost.R;

public final class EventDetailBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnEventAccept;

  @NonNull
  public final Button btnEventCancel;

  @NonNull
  public final Button btnEventMaybe;

  /**
   * The root view itself under a second name; bind sets it by casting rootView, not by lookup.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * Typed as plain View, so any widget class carrying this id is accepted without a cast.
   */
  @NonNull
  public final View divider3;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView10;

  @NonNull
  public final ImageView imageView9;

  @NonNull
  public final ReadPersonListLayout listEventAttendees;

  @NonNull
  public final LinearLayout lnContentCalendar;

  @NonNull
  public final LinearLayout lnEventExpand;

  @NonNull
  public final UOTextRegular txtEventDate;

  @NonNull
  public final UOTextRegular txtEventDay;

  @NonNull
  public final UOTextRegular txtEventExpand;

  @NonNull
  public final UOTextRegular txtEventLocation;

  @NonNull
  public final UOTextRegular txtEventMonth;

  @NonNull
  public final UOTextRegular txtEventTitle;

  /**
   * Private so instances come only from bind, which has null-checked every looked-up argument.
   */
  private EventDetailBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnEventAccept,
      @NonNull Button btnEventCancel, @NonNull Button btnEventMaybe,
      @NonNull ConstraintLayout constraintLayout, @NonNull View divider3,
      @NonNull ImageView imageView, @NonNull ImageView imageView10, @NonNull ImageView imageView9,
      @NonNull ReadPersonListLayout listEventAttendees, @NonNull LinearLayout lnContentCalendar,
      @NonNull LinearLayout lnEventExpand, @NonNull UOTextRegular txtEventDate,
      @NonNull UOTextRegular txtEventDay, @NonNull UOTextRegular txtEventExpand,
      @NonNull UOTextRegular txtEventLocation, @NonNull UOTextRegular txtEventMonth,
      @NonNull UOTextRegular txtEventTitle) {
    this.rootView = rootView;
    this.btnEventAccept = btnEventAccept;
    this.btnEventCancel = btnEventCancel;
    this.btnEventMaybe = btnEventMaybe;
    this.constraintLayout = constraintLayout;
    this.divider3 = divider3;
    this.imageView = imageView;
    this.imageView10 = imageView10;
    this.imageView9 = imageView9;
    this.listEventAttendees = listEventAttendees;
    this.lnContentCalendar = lnContentCalendar;
    this.lnEventExpand = lnEventExpand;
    this.txtEventDate = txtEventDate;
    this.txtEventDay = txtEventDay;
    this.txtEventExpand = txtEventExpand;
    this.txtEventLocation = txtEventLocation;
    this.txtEventMonth = txtEventMonth;
    this.txtEventTitle = txtEventTitle;
  }

  @NonNull
  public static EventDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in field order from btnEventAccept to txtEventTitle. A missing view breaks out
    // with id still holding it, so when several are absent the earliest is named; with imageView9
    // and txtEventTitle both absent, the message names imageView9.
    missingId: {
      id = R.id.btnEventAccept;
      // Each cast assumes the found view has the declared class; a view of another class with this
      // id raises ClassCastException instead of the missing-view error.
      Button btnEventAccept = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnEventAccept == null) {
        break missingId;
      }

      id = R.id.btnEventCancel;
      Button btnEventCancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnEventCancel == null) {
        break missingId;
      }

      id = R.id.btnEventMaybe;
      Button btnEventMaybe = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnEventMaybe == null) {
        break missingId;
      }

      // No lookup happens here, so id stays at btnEventMaybe and this step cannot take the break;
      // a root that is not a ConstraintLayout fails this cast.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.divider3;
      // Kept as a plain View, so no cast can fail for the divider.
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView10;
      ImageView imageView10 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView10 == null) {
        break missingId;
      }

      id = R.id.imageView9;
      ImageView imageView9 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView9 == null) {
        break missingId;
      }

      id = R.id.listEventAttendees;
      // The attendee list is a custom view class. The layout must declare that exact class under
      // this id, or the cast fails before the null check is reached.
      ReadPersonListLayout listEventAttendees = (ReadPersonListLayout) ViewBindings.findChildViewById(rootView, id);
      if (listEventAttendees == null) {
        break missingId;
      }

      id = R.id.lnContentCalendar;
      LinearLayout lnContentCalendar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lnContentCalendar == null) {
        break missingId;
      }

      id = R.id.lnEventExpand;
      LinearLayout lnEventExpand = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lnEventExpand == null) {
        break missingId;
      }

      id = R.id.txtEventDate;
      UOTextRegular txtEventDate = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (txtEventDate == null) {
        break missingId;
      }

      id = R.id.txtEventDay;
      UOTextRegular txtEventDay = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (txtEventDay == null) {
        break missingId;
      }

      id = R.id.txtEventExpand;
      UOTextRegular txtEventExpand = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (txtEventExpand == null) {
        break missingId;
      }

      id = R.id.txtEventLocation;
      UOTextRegular txtEventLocation = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (txtEventLocation == null) {
        break missingId;
      }

      id = R.id.txtEventMonth;
      UOTextRegular txtEventMonth = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (txtEventMonth == null) {
        break missingId;
      }

      id = R.id.txtEventTitle;
      UOTextRegular txtEventTitle = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (txtEventTitle == null) {
        break missingId;
      }

      // rootView is cast again for the root field, giving the same object as constraintLayout.
      return new EventDetailBinding((ConstraintLayout) rootView, btnEventAccept, btnEventCancel,
          btnEventMaybe, constraintLayout, divider3, imageView, imageView10, imageView9,
          listEventAttendees, lnContentCalendar, lnEventExpand, txtEventDate, txtEventDay,
          txtEventExpand, txtEventLocation, txtEventMonth, txtEventTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
