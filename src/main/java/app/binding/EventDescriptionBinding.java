/*
 * Binds an already inflated view whose root ConstraintLayout itself serves as container, with four
 * required children: a UOTextBold, a label layout, an ImageView and an EditText for input. bind
 * checks the children in that order and builds the binding only when all are present.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.mail.uolhost.R;

public final class EventDescriptionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root, not a separate child; bind sets it from rootView directly.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final UOTextBold eventDescription;

  @NonNull
  public final ConstraintLayout eventDescriptionLabel;

  @NonNull
  public final ImageView imageDescription;

  @NonNull
  public final EditText inputDescription;

  private EventDescriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull UOTextBold eventDescription,
      @NonNull ConstraintLayout eventDescriptionLabel, @NonNull ImageView imageDescription,
      @NonNull EditText inputDescription) {
    this.rootView = rootView;
    this.container = container;
    this.eventDescription = eventDescription;
    this.eventDescriptionLabel = eventDescriptionLabel;
    this.imageDescription = imageDescription;
    this.inputDescription = inputDescription;
  }

  @NonNull
  public static EventDescriptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before the missing-view check can run.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.event_description;
      UOTextBold eventDescription = ViewBindings.findChildViewById(rootView, id);
      if (eventDescription == null) {
        break missingId;
      }

      id = R.id.event_description_label;
      ConstraintLayout eventDescriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (eventDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.image_event_description;
      ImageView imageDescription = ViewBindings.findChildViewById(rootView, id);
      if (imageDescription == null) {
        break missingId;
      }

      id = R.id.input_description;
      EditText inputDescription = ViewBindings.findChildViewById(rootView, id);
      if (inputDescription == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as container, so both fields refer to
      // one view.
      return new EventDescriptionBinding((ConstraintLayout) rootView, container, eventDescription,
          eventDescriptionLabel, imageDescription, inputDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
