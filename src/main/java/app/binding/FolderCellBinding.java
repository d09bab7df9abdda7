/*
 * Binds the cell_folder layout, a LinearLayout row holding a folder icon, a count label and a name
 * label, with the root also exposed as container. inflate creates the row from the layout and
 * passes it to bind. bind looks up the icon, count and name by id in that order and throws a
 * NullPointerException naming the first id it cannot find.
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

public final class FolderCellBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView folderIcon;

  /**
   * Holds the root itself, so it and getRoot() return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout container;

  /**
   * Looked up under txtCount and cast to UOTextRegular, the same type as the name label.
   */
  @NonNull
  public final UOTextRegular countLabel;

  @NonNull
  public final UOTextRegular nameLabel;

  private FolderCellBinding(@NonNull LinearLayout rootView, @NonNull ImageView folderIcon,
      @NonNull LinearLayout container, @NonNull UOTextRegular countLabel,
      @NonNull UOTextRegular nameLabel) {
    this.rootView = rootView;
    this.folderIcon = folderIcon;
    this.container = container;
    this.countLabel = countLabel;
    this.nameLabel = nameLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added afterwards, so bind receives the row's
    // own root. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolderCellBinding bind(@NonNull View rootView) {
    // Breaks out of this block with the id of the first missing view.
    int id;
    missingId: {
      // Recording id before each search lets the single failure path name exactly the view that
      // was absent.
      id = R.id.imgFolder;
      ImageView folderIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (folderIcon == null) {
        break missingId;
      }

      // The root is cast between lookups, so a non-LinearLayout root fails with a
      // ClassCastException once the icon has been found.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.txtCount;
      UOTextRegular countLabel = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (countLabel == null) {
        break missingId;
      }

      id = R.id.txtName;
      UOTextRegular nameLabel = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      // rootView is cast again here and gives the same object as container.
      return new FolderCellBinding((LinearLayout) rootView, folderIcon, container, countLabel,
          nameLabel);
    }
    // Only reached through a break; id holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
