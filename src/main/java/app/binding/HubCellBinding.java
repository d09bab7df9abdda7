/*
 * Binds the cell_hub layout, whose LinearLayout root also serves as container, together with an
 * ImageView under imgHub, a LinearLayout under lnItem and a UOTextRegular under txtHub. inflate
 * builds the cell and hands it to bind, which checks the three children in that order.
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

public final class HubCellBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView hubImage;

  /**
   * Refers to the same LinearLayout as the root; it is not looked up by ID.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout item;

  @NonNull
  public final UOTextRegular title;

  private HubCellBinding(@NonNull LinearLayout rootView, @NonNull ImageView hubImage,
      @NonNull LinearLayout container, @NonNull LinearLayout item, @NonNull UOTextRegular title) {
    this.rootView = rootView;
    this.hubImage = hubImage;
    this.container = container;
    this.item = item;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HubCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_hub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HubCellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgHub;
      ImageView hubImage = ViewBindings.findChildViewById(rootView, id);
      if (hubImage == null) {
        break missingId;
      }

      // The cast runs only after imgHub is found, so with imgHub missing the error names it even
      // if the root has the wrong type.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.lnItem;
      LinearLayout item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = R.id.txtHub;
      UOTextRegular title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView appears twice here, as the root and as container.
      return new HubCellBinding((LinearLayout) rootView, hubImage, container, item, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
