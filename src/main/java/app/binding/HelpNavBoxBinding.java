/*
 * Binds the cell_help_nav_box layout, a LinearLayout root holding an image, an inner item row and
 * one text view. inflate passes the new root to bind. bind finds imgHelp, lnItem and txtHelp by id
 * in that order and throws a NullPointerException naming the first one missing. The root doubles
 * as the public cellHelpNavBox field.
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

public final class HelpNavBoxBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgHelp;

  /**
   * The same object as the root returned by getRoot.
   */
  @NonNull
  public final LinearLayout cellHelpNavBox;

  @NonNull
  public final LinearLayout lnItem;

  @NonNull
  public final UOTextRegular txtHelp;

  private HelpNavBoxBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgHelp,
      @NonNull LinearLayout cellHelpNavBox, @NonNull LinearLayout lnItem,
      @NonNull UOTextRegular txtHelp) {
    this.rootView = rootView;
    this.imgHelp = imgHelp;
    this.cellHelpNavBox = cellHelpNavBox;
    this.lnItem = lnItem;
    this.txtHelp = txtHelp;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpNavBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; addView below attaches when requested and throws if parent is null.
    View root = inflater.inflate(R.layout.cell_help_nav_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpNavBoxBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.imgHelp;
      ImageView imgHelp = ViewBindings.findChildViewById(rootView, id);
      if (imgHelp == null) {
        break missingId;
      }

      // Cast after imgHelp is found; a root of any other type raises ClassCastException here.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.lnItem;
      LinearLayout lnItem = ViewBindings.findChildViewById(rootView, id);
      if (lnItem == null) {
        break missingId;
      }

      id = R.id.txtHelp;
      UOTextRegular txtHelp = ViewBindings.findChildViewById(rootView, id);
      if (txtHelp == null) {
        break missingId;
      }

      // root is passed for both the root and cellHelpNavBox.
      return new HelpNavBoxBinding(root, imgHelp, root, lnItem, txtHelp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
