/*
 * Holds typed references to the views of the calendar_cell_scheduler_nav_box layout, whose root
 * must be a LinearLayout. inflate creates the view tree without attaching it, adds it to the
 * parent only if asked, then hands it to bind. bind looks each required child up in a fixed order
 * and either builds the binding or throws, naming the first absent id.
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

public final class CalendarNavBoxBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgItem;

  /**
   * Same object as the root view: bind fills it by casting rootView to LinearLayout rather than by
   * a lookup.
   */
  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final UOTextRegular nameText;

  private CalendarNavBoxBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgItem,
      @NonNull LinearLayout itemContainer, @NonNull LinearLayout itemLayout,
      @NonNull UOTextRegular nameText) {
    this.rootView = rootView;
    this.imgItem = imgItem;
    this.itemContainer = itemContainer;
    this.itemLayout = itemLayout;
    this.nameText = nameText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarNavBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach set to false lets the parent supply layout params. The
    // explicit addView below does the attaching, so parent must be non-null whenever
    // attachToParent is true.
    @NonNull View view = inflater.inflate(R.layout.calendar_cell_scheduler_nav_box, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static CalendarNavBoxBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.imgItem;
      ImageView imgItem = ViewBindings.findChildViewById(rootView, R.id.imgItem);
      if (imgItem == null) {
        break missingId;
      }

      // This is a cast, not a lookup. A root that is not a LinearLayout fails with
      // ClassCastException instead of the missing-view error.
      LinearLayout itemContainer = (LinearLayout) rootView;

      id = R.id.lnItem;
      LinearLayout itemLayout = ViewBindings.findChildViewById(rootView, R.id.lnItem);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.txtName;
      UOTextRegular nameText = ViewBindings.findChildViewById(rootView, R.id.txtName);
      if (nameText == null) {
        break missingId;
      }

      return new CalendarNavBoxBinding((LinearLayout) rootView, imgItem, itemContainer, itemLayout,
          nameText);
    }
    // Reached only through a break. For example, a missing lnItem gives a message ending in
    // ":id/lnItem", taken from the resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
