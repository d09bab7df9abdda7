/*
 * Binds an already-inflated ConstraintLayout tree, exposing a ConstraintLayout under cbxArea, a
 * checkbox under cbxSyslog and two texts. There is no inflate and no getRoot, so the caller
 * inflates the layout and keeps its own reference to the root. bind resolves the four ids in order
 * and throws, naming the first missing one.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

public final class SyslogSettingsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Comes from R.id.cbxArea and is a ConstraintLayout, separate from the AppCompatCheckBox under
   * R.id.cbxSyslog.
   */
  @NonNull
  public final ConstraintLayout areaLayout;

  @NonNull
  public final AppCompatCheckBox syslogCheckBox;

  @NonNull
  public final UOTextBold seeSyslogText;

  @NonNull
  public final UOTextRegular infoText;

  private SyslogSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout areaLayout, @NonNull AppCompatCheckBox syslogCheckBox,
      @NonNull UOTextBold seeSyslogText, @NonNull UOTextRegular infoText) {
    this.rootView = rootView;
    this.areaLayout = areaLayout;
    this.syslogCheckBox = syslogCheckBox;
    this.seeSyslogText = seeSyslogText;
    this.infoText = infoText;
  }

  /**
   * The lookups do not depend on each other. The order cbxArea, cbxSyslog, seeSyslog, txtInfo only
   * decides which id the error names.
   */
  @NonNull
  public static SyslogSettingsBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.cbxArea;
      ConstraintLayout areaLayout = ViewBindings.findChildViewById(rootView, R.id.cbxArea);
      if (areaLayout == null) {
        break missingId;
      }

      id = R.id.cbxSyslog;
      AppCompatCheckBox syslogCheckBox = ViewBindings.findChildViewById(rootView, R.id.cbxSyslog);
      if (syslogCheckBox == null) {
        break missingId;
      }

      id = R.id.seeSyslog;
      UOTextBold seeSyslogText = ViewBindings.findChildViewById(rootView, R.id.seeSyslog);
      if (seeSyslogText == null) {
        break missingId;
      }

      id = R.id.txtInfo;
      UOTextRegular infoText = ViewBindings.findChildViewById(rootView, R.id.txtInfo);
      if (infoText == null) {
        break missingId;
      }

      return new SyslogSettingsBinding((ConstraintLayout) rootView, areaLayout, syslogCheckBox,
          seeSyslogText, infoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so a caller that handles this case must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
