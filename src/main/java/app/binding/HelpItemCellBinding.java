/*
 * Binds the cell_item_help layout: a ConstraintLayout root holding an item layout under clItem and
 * a UOTextRegular under txtItem. inflate creates the cell from the layout and passes it to bind,
 * which checks clItem and then txtItem.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

public final class HelpItemCellBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout item;

  @NonNull
  public final UOTextRegular text;

  private HelpItemCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout item, @NonNull UOTextRegular text) {
    this.rootView = rootView;
    this.item = item;
    this.text = text;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpItemCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; attaching is done below when attachToParent is
    // true, and then parent must not be null.
    View root = inflater.inflate(R.layout.cell_item_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpItemCellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If both children are missing, only clItem is reported, since it is looked up first.
      id = R.id.clItem;
      ConstraintLayout item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = R.id.txtItem;
      UOTextRegular text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new HelpItemCellBinding((ConstraintLayout) rootView, item, text);
    }
    // The failure is reported as a NullPointerException carrying the resource name of the missing
    // ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
