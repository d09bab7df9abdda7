/*
 * Binds the cell_tab_contact_mails layout, a LinearLayout root with an icon image and a title
 * text. The one-argument inflate forwards with a null parent. The full form inflates detached,
 * adds the view to the parent only if asked, then calls bind, which requires both children.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

import br.com.obnelia.mail.uolhost.R;

public final class TabContactMailsBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under R.id.icon. The field names add a type suffix, so iconImage maps to icon and
   * titleText maps to title.
   */
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final UOTextRegular titleText;

  private TabContactMailsBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImage,
      @NonNull UOTextRegular titleText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.titleText = titleText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabContactMailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabContactMailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. The explicit addView below attaches the view
    // and needs a non-null parent when attachToParent is true.
    @NonNull View view = inflater.inflate(R.layout.cell_tab_contact_mails, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static TabContactMailsBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, R.id.icon);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.title;
      UOTextRegular titleText = ViewBindings.findChildViewById(rootView, R.id.title);
      if (titleText == null) {
        break missingId;
      }

      return new TabContactMailsBinding((LinearLayout) rootView, iconImage, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names icon or title, whichever lookup failed first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
