/*
 * Binds a ConstraintLayout root to a border container, a label container, a bold text view, an
 * image and an included colour item wrapped in ColorItemBinding. Only bind is provided. The root
 * serves both as the private root and as the public eventColor field. The child with id
 * event_color is exposed as eventColor1. A missing child stops binding with a NullPointerException
 * naming its id.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.mail.uolhost.R;

public final class EventColorItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bkBorder;

  /**
   * The root view itself, not the child whose id is event_color.
   */
  @NonNull
  public final ConstraintLayout eventColor;

  /**
   * The binding of the child whose id is event_color; its own bind may throw for missing inner
   * views.
   */
  @NonNull
  public final ColorItemBinding eventColor1;

  @NonNull
  public final ConstraintLayout eventColorLabel;

  @NonNull
  public final UOTextBold eventRepeat;

  @NonNull
  public final ImageView imageEventColor;

  private EventColorItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bkBorder, @NonNull ConstraintLayout eventColor,
      @NonNull ColorItemBinding eventColor1, @NonNull ConstraintLayout eventColorLabel,
      @NonNull UOTextBold eventRepeat, @NonNull ImageView imageEventColor) {
    this.rootView = rootView;
    this.bkBorder = bkBorder;
    this.eventColor = eventColor;
    this.eventColor1 = eventColor1;
    this.eventColorLabel = eventColorLabel;
    this.eventRepeat = eventRepeat;
    this.imageEventColor = imageEventColor;
  }

  @NonNull
  public static EventColorItemBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.bk_border;
      ConstraintLayout bkBorder = ViewBindings.findChildViewById(rootView, id);
      if (bkBorder == null) {
        break missingId;
      }

      // Cast before the remaining lookups, so a root that is not a ConstraintLayout raises
      // ClassCastException as soon as bk_border is found, before later children are checked.
      ConstraintLayout eventColor = (ConstraintLayout) rootView;

      id = R.id.event_color;
      View eventColor1 = ViewBindings.findChildViewById(rootView, id);
      if (eventColor1 == null) {
        break missingId;
      }
      ColorItemBinding binding_eventColor1 = ColorItemBinding.bind(eventColor1);

      id = R.id.event_color_label;
      ConstraintLayout eventColorLabel = ViewBindings.findChildViewById(rootView, id);
      if (eventColorLabel == null) {
        break missingId;
      }

      id = R.id.event_repeat;
      UOTextBold eventRepeat = ViewBindings.findChildViewById(rootView, id);
      if (eventRepeat == null) {
        break missingId;
      }

      id = R.id.image_event_color;
      ImageView imageEventColor = ViewBindings.findChildViewById(rootView, id);
      if (imageEventColor == null) {
        break missingId;
      }

      // eventColor appears twice, as the root argument and as the public field of the same name.
      return new EventColorItemBinding(eventColor, bkBorder, eventColor, binding_eventColor1,
          eventColorLabel, eventRepeat, imageEventColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
