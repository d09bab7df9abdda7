/*
 * Inflates or binds a LinearLayout row holding an ImageView, an inner LinearLayout and a
 * UOTextRegular view, and keeps them as final fields. inflate always inflates without attaching,
 * optionally adds the result to the parent, then hands it to bind. bind looks up each child in
 * turn and stops at the first one missing. The root is stored twice, as root and as container, so
 * both fields name the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the views in {@code R.layout.calendar_cell_week_view_nav_box}.
 */
public final class CalendarCellWeekViewNavBoxBinding {
  private final LinearLayout root;

  public final ImageView imgItem;

  /**
   * This is the same instance as root, because bind passes the root view for both arguments.
   */
  public final LinearLayout container;

  public final LinearLayout lnItem;

  public final UOTextRegular txtName;

  private CalendarCellWeekViewNavBoxBinding(LinearLayout root,
      ImageView imgItem, LinearLayout container, LinearLayout lnItem,
      UOTextRegular txtName) {
    this.root = root;
    this.imgItem = imgItem;
    this.container = container;
    this.lnItem = lnItem;
    this.txtName = txtName;
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static CalendarCellWeekViewNavBoxBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it, while false defers attaching.
    // parent must be non-null when attachToParent is true, since addView is then called on it.
    View root = inflater.inflate(R.layout.calendar_cell_week_view_nav_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CalendarCellWeekViewNavBoxBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.imgItem;
      ImageView imgItem = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgItem == null) {
        break missingId;
      }

      // The root view itself serves as the container.
      LinearLayout root = (LinearLayout) rootView;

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

      return new CalendarCellWeekViewNavBoxBinding(root, imgItem, root, lnItem, txtName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
