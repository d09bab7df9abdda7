/*
 * Wraps a view tree the caller has already inflated, whose root is a ConstraintLayout, and exposes
 * its single bold label; there is no inflate method, and bind throws if the label ID is absent.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

public final class AdLabelBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final UOTextBold adLabel;

  private AdLabelBinding(@NonNull ConstraintLayout rootView, @NonNull UOTextBold adLabel) {
    this.rootView = rootView;
    this.adLabel = adLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdLabelBinding bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      // This is the only lookup, so a break can leave id only at R.id.txtLabelAd.
      id = R.id.txtLabelAd;
      UOTextBold adLabel = (UOTextBold) ViewBindings.findChildViewById(rootView, id);
      if (adLabel == null) {
        break missingId;
      }

      // The root cast comes after the lookup, so a root of another type throws ClassCastException
      // here.
      return new AdLabelBinding((ConstraintLayout) rootView, adLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
