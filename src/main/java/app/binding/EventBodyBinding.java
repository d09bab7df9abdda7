/*
 * Binds an already inflated view made of an edit text under R.id.body, an included view under
 * cbxContent wrapped in SyslogSettingsBinding, and a ConstraintLayout under lnCbx. Only bind is
 * offered, and it fails on the first missing ID.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOEditTextRegular;
import br.com.obnelia.mail.uolhost.R;

public final class EventBodyBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final UOEditTextRegular body;

  /**
   * Nested binding over the include found under cbxContent; its own fields give access to the
   * inner views.
   */
  @NonNull
  public final SyslogSettingsBinding checkbox;

  @NonNull
  public final ConstraintLayout checkboxContainer;

  private EventBodyBinding(@NonNull ConstraintLayout rootView, @NonNull UOEditTextRegular body,
      @NonNull SyslogSettingsBinding checkbox, @NonNull ConstraintLayout checkboxContainer) {
    this.rootView = rootView;
    this.body = body;
    this.checkbox = checkbox;
    this.checkboxContainer = checkboxContainer;
  }

  @NonNull
  public static EventBodyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.body;
      UOEditTextRegular body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.cbxContent;
      // The include is first found as a plain View, then wrapped before lnCbx is looked up, so the
      // nested bind runs even if lnCbx is missing.
      View checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }
      SyslogSettingsBinding checkboxBinding = SyslogSettingsBinding.bind(checkbox);

      id = R.id.lnCbx;
      ConstraintLayout checkboxContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkboxContainer == null) {
        break missingId;
      }

      return new EventBodyBinding((ConstraintLayout) rootView, body, checkboxBinding,
          checkboxContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
