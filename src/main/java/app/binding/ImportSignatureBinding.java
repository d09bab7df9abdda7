/*
 * Binds an already inflated ConstraintLayout that must hold an ImageView under imgUserProfile and
 * a LinearLayout under lnImportSignature; bind checks them in that order and has no inflate
 * counterpart.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.mail.uolhost.R;

public final class ImportSignatureBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView userProfileImage;

  @NonNull
  public final LinearLayout importSignature;

  private ImportSignatureBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView userProfileImage, @NonNull LinearLayout importSignature) {
    this.rootView = rootView;
    this.userProfileImage = userProfileImage;
    this.importSignature = importSignature;
  }

  @NonNull
  public static ImportSignatureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgUserProfile;
      ImageView userProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (userProfileImage == null) {
        break missingId;
      }

      id = R.id.lnImportSignature;
      // Found under lnImportSignature and kept as a LinearLayout; another view type there fails
      // with ClassCastException.
      LinearLayout importSignature = ViewBindings.findChildViewById(rootView, id);
      if (importSignature == null) {
        break missingId;
      }

      return new ImportSignatureBinding((ConstraintLayout) rootView, userProfileImage,
          importSignature);
    }
    // Reached only through a break, with id naming whichever of the two lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
