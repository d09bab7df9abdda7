/*
 * Binds an already-inflated view tree whose root is a ConstraintLayout, exposing the subject text,
 * its label container and the subject EditText. The class has no inflate or getRoot, so callers
 * must inflate the layout elsewhere and pass its root to bind.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.mail.uolhost.R;

public final class EventSubjectBinding2 {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final UOTextBold eventSubjectText;

  @NonNull
  public final ConstraintLayout eventSubjectLabel;

  @NonNull
  public final EditText inputSubject;

  private EventSubjectBinding2(@NonNull ConstraintLayout rootView,
      @NonNull UOTextBold eventSubjectText, @NonNull ConstraintLayout eventSubjectLabel,
      @NonNull EditText inputSubject) {
    this.rootView = rootView;
    this.eventSubjectText = eventSubjectText;
    this.eventSubjectLabel = eventSubjectLabel;
    this.inputSubject = inputSubject;
  }

  /**
   * Lookups run in the order event_subject, event_subject_label, input_subject. When several are
   * absent, the error names the earliest one.
   */
  @NonNull
  public static EventSubjectBinding2 bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.event_subject;
      UOTextBold eventSubjectText = ViewBindings.findChildViewById(rootView, R.id.event_subject);
      if (eventSubjectText == null) {
        break missingId;
      }

      id = R.id.event_subject_label;
      ConstraintLayout eventSubjectLabel = ViewBindings.findChildViewById(rootView, R.id.event_subject_label);
      if (eventSubjectLabel == null) {
        break missingId;
      }

      id = R.id.input_subject;
      EditText inputSubject = ViewBindings.findChildViewById(rootView, R.id.input_subject);
      if (inputSubject == null) {
        break missingId;
      }

      // The ConstraintLayout cast of the root comes last, only once all three children exist.
      return new EventSubjectBinding2((ConstraintLayout) rootView, eventSubjectText, eventSubjectLabel,
          inputSubject);
    }
    // The message is built from the resource entry name, so the failure points at the layout id
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
