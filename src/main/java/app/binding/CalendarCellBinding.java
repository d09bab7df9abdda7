/*
 * Holds the views of the calendar_cell_day_view_nav_box layout: an image, an inner row and a text
 * view, plus the root itself. inflate builds the tree and bind looks up each child in turn,
 * throwing with the name of the first one not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.mail.uolhost.R;

public final class CalendarCellBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgItem;

  /**
   * Same object as the root view; bind assigns it by casting rather than by lookup.
   */
  @NonNull
  public final LinearLayout cellLayout;

  @NonNull
  public final LinearLayout lnItem;

  @NonNull
  public final UOTextRegular txtName;

  private CalendarCellBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgItem,
      @NonNull LinearLayout cellLayout, @NonNull LinearLayout lnItem,
      @NonNull UOTextRegular txtName) {
    this.rootView = rootView;
    this.imgItem = imgItem;
    this.cellLayout = cellLayout;
    this.lnItem = lnItem;
    this.txtName = txtName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the root is returned. parent is used for addView only when
    // attachToParent is true, and must then be non-null.
    View root = inflater.inflate(R.layout.calendar_cell_day_view_nav_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarCellBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in the order imgItem, lnItem, txtName, so if both lnItem and txtName are absent
    // only lnItem is reported.
    missingId: {
      id = R.id.imgItem;
      ImageView imgItem = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgItem == null) {
        break missingId;
      }

      // No lookup happens here, so id keeps R.id.imgItem and this step cannot break out; a root
      // that is not a LinearLayout fails this cast with ClassCastException.
      LinearLayout cellLayout = (LinearLayout) rootView;

      id = R.id.lnItem;
      LinearLayout lnItem = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lnItem == null) {
        break missingId;
      }

      id = R.id.txtName;
      UOTextRegular txtName = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      return new CalendarCellBinding((LinearLayout) rootView, imgItem, cellLayout, lnItem, txtName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
