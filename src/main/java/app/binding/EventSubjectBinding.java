/*
 * Binds an already inflated view holding a ConstraintLayout under cl_event_color, an include under
 * event_color wrapped in ColorItemBinding, a label layout under event_subject_label and a
 * UOTextRegular under input_subject. bind requires all four in that order, and getRoot exposes the
 * root afterwards.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

public final class EventSubjectBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout colorContainer;

  /**
   * Nested binding for the include at event_color; the views inside it are reached through this
   * object.
   */
  @NonNull
  public final ColorItemBinding eventColor;

  @NonNull
  public final ConstraintLayout subjectLabel;

  @NonNull
  public final UOTextRegular subjectInput;

  private EventSubjectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout colorContainer, @NonNull ColorItemBinding eventColor,
      @NonNull ConstraintLayout subjectLabel, @NonNull UOTextRegular subjectInput) {
    this.rootView = rootView;
    this.colorContainer = colorContainer;
    this.eventColor = eventColor;
    this.subjectLabel = subjectLabel;
    this.subjectInput = subjectInput;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventSubjectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_event_color;
      ConstraintLayout colorContainer = ViewBindings.findChildViewById(rootView, id);
      if (colorContainer == null) {
        break missingId;
      }

      id = R.id.event_color;
      View eventColor = ViewBindings.findChildViewById(rootView, id);
      if (eventColor == null) {
        break missingId;
      }
      // Wrapping happens before event_subject_label is checked, so the nested bind runs even when
      // a later view is missing.
      ColorItemBinding eventColorBinding = ColorItemBinding.bind(eventColor);

      id = R.id.event_subject_label;
      ConstraintLayout subjectLabel = ViewBindings.findChildViewById(rootView, id);
      if (subjectLabel == null) {
        break missingId;
      }

      id = R.id.input_subject;
      // The subject input is typed as UOTextRegular, so a different view type under input_subject
      // fails with ClassCastException rather than the missing-view error.
      UOTextRegular subjectInput = ViewBindings.findChildViewById(rootView, id);
      if (subjectInput == null) {
        break missingId;
      }

      return new EventSubjectBinding((ConstraintLayout) rootView, colorContainer, eventColorBinding,
          subjectLabel, subjectInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
