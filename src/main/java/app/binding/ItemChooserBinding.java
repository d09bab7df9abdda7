/*
 * Binds the calendar_cell_dialog_choose_item layout, a ConstraintLayout whose one required child
 * is a RadioGroup of choices. inflate creates the tree and passes it to bind. bind finds the group
 * by id and returns the binding or throws a NullPointerException naming the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import br.com.obnelia.mail.uolhost.R;

public final class ItemChooserBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under id rgItems; the binding gives no fields for individual buttons, so callers reach
   * them through this group.
   */
  @NonNull
  public final RadioGroup itemsGroup;

  private ItemChooserBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioGroup itemsGroup) {
    this.rootView = rootView;
    this.itemsGroup = itemsGroup;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added only on request; the parent then must be non-null because
    // addView is called on it.
    View root = inflater.inflate(R.layout.calendar_cell_dialog_choose_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChooserBinding bind(@NonNull View rootView) {
    // Breaks out of this block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.rgItems;
      RadioGroup itemsGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (itemsGroup == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after the group is found, so a wrong root type
      // fails here with a ClassCastException.
      return new ItemChooserBinding((ConstraintLayout) rootView, itemsGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
