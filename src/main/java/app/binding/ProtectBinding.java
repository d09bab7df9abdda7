/*
 * Binds the activity_protect layout, whose root must be a RelativeLayout, to two bold buttons and
 * two images. inflate creates the tree without attaching, adds it to the parent only if asked,
 * then calls bind. bind resolves btnAuth, btnLogout, imgBackground and imgLogo in that order. A
 * missing child aborts with a NullPointerException naming its id, and a root of another type fails
 * with ClassCastException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOButtonBold;
import br.com.obnelia.mail.uolhost.R;

public final class ProtectBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final UOButtonBold btnAuth;

  @NonNull
  public final UOButtonBold btnLogout;

  /**
   * The field names differ from the ids: backgroundImage comes from R.id.imgBackground and
   * logoImage from R.id.imgLogo.
   */
  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView logoImage;

  private ProtectBinding(@NonNull RelativeLayout rootView, @NonNull UOButtonBold btnAuth,
      @NonNull UOButtonBold btnLogout, @NonNull ImageView backgroundImage,
      @NonNull ImageView logoImage) {
    this.rootView = rootView;
    this.btnAuth = btnAuth;
    this.btnLogout = btnLogout;
    this.backgroundImage = backgroundImage;
    this.logoImage = logoImage;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProtectBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root carries no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProtectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    @NonNull View view = inflater.inflate(R.layout.activity_protect, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ProtectBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.btnAuth;
      UOButtonBold btnAuth = ViewBindings.findChildViewById(rootView, R.id.btnAuth);
      if (btnAuth == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      UOButtonBold btnLogout = ViewBindings.findChildViewById(rootView, R.id.btnLogout);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.imgBackground;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, R.id.imgBackground);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, R.id.imgLogo);
      if (logoImage == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null.
      return new ProtectBinding((RelativeLayout) rootView, btnAuth, btnLogout, backgroundImage,
          logoImage);
    }
    // The id reported is the one set just before the failed lookup, for example R.id.imgLogo when
    // only the logo is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
