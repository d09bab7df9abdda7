/*
 * Holds typed references to twenty required views under one ConstraintLayout root: text views of
 * two classes, label containers, an image and a SwitchMaterial. bind is the only way to get an
 * instance. It searches the given root for each view in a fixed order and builds the binding only
 * when all are present. The first missing id stops the search and is reported by resource name, so
 * later views are never checked. With no inflate method here, the caller must inflate or include
 * the layout and pass its root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.viewbinding.ViewBindings;

public final class EventAllDayBinding {
  /**
   * The root passed to bind; only its descendants are searched by id, never the root itself.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * clAllDay and clNotAllDay are both required, so a layout that drops either group fails in bind
   * even if a caller touches only one of them.
   */
  @NonNull
  public final ConstraintLayout clAllDay;

  @NonNull
  public final ConstraintLayout clNotAllDay;

  @NonNull
  public final UOTextRegular eventAllDay;

  @NonNull
  public final UOTextBold eventWhen;

  @NonNull
  public final UOTextRegular eventWhenDateEnd;

  @NonNull
  public final UOTextRegular eventWhenDateEndAllDay;

  @NonNull
  public final ConstraintLayout eventWhenDateEndLabel;

  @NonNull
  public final UOTextRegular eventWhenDateStart;

  @NonNull
  public final UOTextRegular eventWhenDateStartAllDay;

  @NonNull
  public final ConstraintLayout eventWhenDateStartLabel;

  @NonNull
  public final ConstraintLayout eventWhenEndLabelAllDay;

  @NonNull
  public final ConstraintLayout eventWhenHourEndLabel;

  @NonNull
  public final ConstraintLayout eventWhenHourStartLabel;

  @NonNull
  public final ConstraintLayout eventWhenLabel;

  @NonNull
  public final ConstraintLayout eventWhenStartLabelAllDay;

  @NonNull
  public final ConstraintLayout eventWhenUntilAllDay;

  @NonNull
  public final UOTextRegular hourEnd;

  @NonNull
  public final UOTextRegular hourStart;

  @NonNull
  public final ImageView imageEventWhen;

  @NonNull
  public final SwitchMaterial switchAllDay;

  private EventAllDayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAllDay, @NonNull ConstraintLayout clNotAllDay,
      @NonNull UOTextRegular eventAllDay, @NonNull UOTextBold eventWhen,
      @NonNull UOTextRegular eventWhenDateEnd, @NonNull UOTextRegular eventWhenDateEndAllDay,
      @NonNull ConstraintLayout eventWhenDateEndLabel, @NonNull UOTextRegular eventWhenDateStart,
      @NonNull UOTextRegular eventWhenDateStartAllDay,
      @NonNull ConstraintLayout eventWhenDateStartLabel,
      @NonNull ConstraintLayout eventWhenEndLabelAllDay,
      @NonNull ConstraintLayout eventWhenHourEndLabel,
      @NonNull ConstraintLayout eventWhenHourStartLabel, @NonNull ConstraintLayout eventWhenLabel,
      @NonNull ConstraintLayout eventWhenStartLabelAllDay,
      @NonNull ConstraintLayout eventWhenUntilAllDay, @NonNull UOTextRegular hourEnd,
      @NonNull UOTextRegular hourStart, @NonNull ImageView imageEventWhen,
      @NonNull SwitchMaterial switchAllDay) {
    this.rootView = rootView;
    this.clAllDay = clAllDay;
    this.clNotAllDay = clNotAllDay;
    this.eventAllDay = eventAllDay;
    this.eventWhen = eventWhen;
    this.eventWhenDateEnd = eventWhenDateEnd;
    this.eventWhenDateEndAllDay = eventWhenDateEndAllDay;
    this.eventWhenDateEndLabel = eventWhenDateEndLabel;
    this.eventWhenDateStart = eventWhenDateStart;
    this.eventWhenDateStartAllDay = eventWhenDateStartAllDay;
    this.eventWhenDateStartLabel = eventWhenDateStartLabel;
    this.eventWhenEndLabelAllDay = eventWhenEndLabelAllDay;
    this.eventWhenHourEndLabel = eventWhenHourEndLabel;
    this.eventWhenHourStartLabel = eventWhenHourStartLabel;
    this.eventWhenLabel = eventWhenLabel;
    this.eventWhenStartLabelAllDay = eventWhenStartLabelAllDay;
    this.eventWhenUntilAllDay = eventWhenUntilAllDay;
    this.hourEnd = hourEnd;
    this.hourStart = hourStart;
    this.imageEventWhen = imageEventWhen;
    this.switchAllDay = switchAllDay;
  }

  /**
   * Each child is found with ViewBindings.findChildViewById, which returns null rather than
   * throwing when an id is absent. A view found under the right id but of another class makes the
   * matching cast throw ClassCastException, which bind does not catch.
   */
  @NonNull
  public static EventAllDayBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Every break leaves id holding the id that failed. Falling out of this block is the only path
    // to the throw below, and the return inside it skips that throw.
    missingId: {
      // The order only decides what is reported. If both cl_all_day and hour_end are missing, id
      // is cl_all_day when the first break runs, so only that name reaches the message.
      id = R.id.cl_all_day;
      ConstraintLayout clAllDay = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clAllDay == null) {
        break missingId;
      }

      id = R.id.cl_not_all_day;
      ConstraintLayout clNotAllDay = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clNotAllDay == null) {
        break missingId;
      }

      id = R.id.event_all_day;
      UOTextRegular eventAllDay = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (eventAllDay == null) {
        break missingId;
      }

      id = R.id.event_when;
      // event_when is the one UOTextBold in this binding; the other text views are UOTextRegular,
      // so changing the view class in the layout breaks this cast.
      UOTextBold eventWhen = (UOTextBold) ViewBindings.findChildViewById(rootView, id);
      if (eventWhen == null) {
        break missingId;
      }

      id = R.id.event_when_date_end;
      UOTextRegular eventWhenDateEnd = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (eventWhenDateEnd == null) {
        break missingId;
      }

      id = R.id.event_when_date_end_all_day;
      UOTextRegular eventWhenDateEndAllDay = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (eventWhenDateEndAllDay == null) {
        break missingId;
      }

      id = R.id.event_when_date_end_label;
      ConstraintLayout eventWhenDateEndLabel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (eventWhenDateEndLabel == null) {
        break missingId;
      }

      id = R.id.event_when_date_start;
      UOTextRegular eventWhenDateStart = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (eventWhenDateStart == null) {
        break missingId;
      }

      id = R.id.event_when_date_start_all_day;
      UOTextRegular eventWhenDateStartAllDay = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (eventWhenDateStartAllDay == null) {
        break missingId;
      }

      id = R.id.event_when_date_start_label;
      ConstraintLayout eventWhenDateStartLabel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (eventWhenDateStartLabel == null) {
        break missingId;
      }

      id = R.id.event_when_end_label_all_day;
      ConstraintLayout eventWhenEndLabelAllDay = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (eventWhenEndLabelAllDay == null) {
        break missingId;
      }

      id = R.id.event_when_hour_end_label;
      ConstraintLayout eventWhenHourEndLabel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (eventWhenHourEndLabel == null) {
        break missingId;
      }

      id = R.id.event_when_hour_start_label;
      ConstraintLayout eventWhenHourStartLabel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (eventWhenHourStartLabel == null) {
        break missingId;
      }

      id = R.id.event_when_label;
      ConstraintLayout eventWhenLabel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (eventWhenLabel == null) {
        break missingId;
      }

      id = R.id.event_when_start_label_all_day;
      ConstraintLayout eventWhenStartLabelAllDay = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (eventWhenStartLabelAllDay == null) {
        break missingId;
      }

      id = R.id.event_when_until_all_day;
      ConstraintLayout eventWhenUntilAllDay = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (eventWhenUntilAllDay == null) {
        break missingId;
      }

      // hour_end is looked up before hour_start, the reverse of the start-before-end order used
      // for the dates. This only changes which id is reported when both are missing.
      id = R.id.hour_end;
      UOTextRegular hourEnd = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (hourEnd == null) {
        break missingId;
      }

      id = R.id.hour_start;
      UOTextRegular hourStart = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (hourStart == null) {
        break missingId;
      }

      id = R.id.image_event_when;
      ImageView imageEventWhen = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageEventWhen == null) {
        break missingId;
      }

      id = R.id.switch_all_day;
      // The switch is checked last, so a layout missing only the switch still runs all nineteen
      // earlier lookups before failing.
      SwitchMaterial switchAllDay = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (switchAllDay == null) {
        break missingId;
      }

      // The root is cast only here, after every child lookup. A root of the wrong class therefore
      // fails with ClassCastException only when all twenty children were found.
      return new EventAllDayBinding((ConstraintLayout) rootView, clAllDay, clNotAllDay, eventAllDay,
          eventWhen, eventWhenDateEnd, eventWhenDateEndAllDay, eventWhenDateEndLabel,
          eventWhenDateStart, eventWhenDateStartAllDay, eventWhenDateStartLabel,
          eventWhenEndLabelAllDay, eventWhenHourEndLabel, eventWhenHourStartLabel, eventWhenLabel,
          eventWhenStartLabelAllDay, eventWhenUntilAllDay, hourEnd, hourStart, imageEventWhen,
          switchAllDay);
    }
    // getResourceName yields the full name in package:type/entry form. For example, when the
    // switch is absent, the name ends in id/switch_all_day.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing was dereferenced; the message
    // carries the name built above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
