/*
 * Holds typed references to the children of a ConstraintLayout root: label containers, text views,
 * an image, a RecyclerView and a SwitchMaterial. bind looks up eleven required children in order,
 * stops at the first absent one, and throws with its resource name. The root is kept both as the
 * private rootView, returned by getRootView, and as the public container field. Callers must
 * inflate or include the layout themselves and pass its root to bind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.viewbinding.ViewBindings;

public final class EventRepeatBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clHasEnd;

  /**
   * The same object as rootView; bind fills both from the one root view.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ConstraintLayout eventRepeat;

  @NonNull
  public final ConstraintLayout eventRepeatLabel;

  @NonNull
  public final UOTextRegular eventRepeatText;

  @NonNull
  public final UOTextRegular eventRepeatUntil;

  @NonNull
  public final ConstraintLayout eventRepeatUntilLabel;

  @NonNull
  public final UOTextRegular eventRepeatUntilTxt;

  @NonNull
  public final ConstraintLayout eventWeekDayLabel;

  @NonNull
  public final ImageView imageEventRepeat;

  /**
   * Bound from id rc_week_day; the field name does not follow the id, so a search by id must use
   * that name.
   */
  @NonNull
  public final RecyclerView weekDayList;

  /**
   * Bound from id switch_event_no_end_date, not an id named after the field.
   */
  @NonNull
  public final SwitchMaterial switchNoEndDate;

  private EventRepeatBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clHasEnd, @NonNull ConstraintLayout container,
      @NonNull ConstraintLayout eventRepeat, @NonNull ConstraintLayout eventRepeatLabel,
      @NonNull UOTextRegular eventRepeatText, @NonNull UOTextRegular eventRepeatUntil,
      @NonNull ConstraintLayout eventRepeatUntilLabel, @NonNull UOTextRegular eventRepeatUntilTxt,
      @NonNull ConstraintLayout eventWeekDayLabel, @NonNull ImageView imageEventRepeat,
      @NonNull RecyclerView weekDayList, @NonNull SwitchMaterial switchNoEndDate) {
    // Only bind reaches this constructor, and it passes the root twice, as rootView and as
    // container.
    this.rootView = rootView;
    this.clHasEnd = clHasEnd;
    this.container = container;
    this.eventRepeat = eventRepeat;
    this.eventRepeatLabel = eventRepeatLabel;
    this.eventRepeatText = eventRepeatText;
    this.eventRepeatUntil = eventRepeatUntil;
    this.eventRepeatUntilLabel = eventRepeatUntilLabel;
    this.eventRepeatUntilTxt = eventRepeatUntilTxt;
    this.eventWeekDayLabel = eventWeekDayLabel;
    this.imageEventRepeat = imageEventRepeat;
    this.weekDayList = weekDayList;
    this.switchNoEndDate = switchNoEndDate;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  /**
   * As in the other bind methods here, a view with the right id but the wrong class throws
   * ClassCastException from its cast, not the NullPointerException below.
   */
  @NonNull
  public static EventRepeatBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.cl_has_end;
      ConstraintLayout clHasEnd = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clHasEnd == null) {
        break missingId;
      }

      // container is the root itself, so it is cast rather than looked up: findChildViewById
      // searches only below the root and would not match the root's own id. No id is assigned for
      // it, so this step is never the one reported.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.event_repeat;
      ConstraintLayout eventRepeat = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (eventRepeat == null) {
        break missingId;
      }

      id = R.id.event_repeat_label;
      ConstraintLayout eventRepeatLabel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (eventRepeatLabel == null) {
        break missingId;
      }

      id = R.id.event_repeat_text;
      UOTextRegular eventRepeatText = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (eventRepeatText == null) {
        break missingId;
      }

      id = R.id.event_repeat_until;
      UOTextRegular eventRepeatUntil = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (eventRepeatUntil == null) {
        break missingId;
      }

      id = R.id.event_repeat_until_label;
      ConstraintLayout eventRepeatUntilLabel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (eventRepeatUntilLabel == null) {
        break missingId;
      }

      id = R.id.event_repeat_until_txt;
      UOTextRegular eventRepeatUntilTxt = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (eventRepeatUntilTxt == null) {
        break missingId;
      }

      id = R.id.event_week_day_label;
      ConstraintLayout eventWeekDayLabel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (eventWeekDayLabel == null) {
        break missingId;
      }

      id = R.id.image_event_repeat;
      ImageView imageEventRepeat = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageEventRepeat == null) {
        break missingId;
      }

      // This lookup sits between the image and the switch, so if the RecyclerView is missing, the
      // switch is never checked.
      id = R.id.rc_week_day;
      RecyclerView weekDayList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (weekDayList == null) {
        break missingId;
      }

      id = R.id.switch_event_no_end_date;
      SwitchMaterial switchNoEndDate = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (switchNoEndDate == null) {
        break missingId;
      }

      // rootView is cast twice, once into container above and once here, so both fields hold the
      // same ConstraintLayout.
      return new EventRepeatBinding((ConstraintLayout) rootView, clHasEnd, container, eventRepeat,
          eventRepeatLabel, eventRepeatText, eventRepeatUntil, eventRepeatUntilLabel,
          eventRepeatUntilTxt, eventWeekDayLabel, imageEventRepeat, weekDayList, switchNoEndDate);
    }
    // id still holds the last id assigned, which belongs to the lookup that returned null. For
    // example, a layout without the RecyclerView is reported by the name for rc_week_day.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
