/*
 * Binds the cell_folder_nav_box layout, a LinearLayout root with a folder image, an inner item row
 * and two text views. inflate hands the new root to bind. bind finds each child by id and throws a
 * NullPointerException naming the first one missing. The root is exposed twice: as the private
 * root behind getRoot and as the public cellFolderNavBox field.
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

public final class FolderNavBoxBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgFolder;

  /**
   * The same object as the root, not a looked-up child.
   */
  @NonNull
  public final LinearLayout cellFolderNavBox;

  @NonNull
  public final LinearLayout lnItem;

  @NonNull
  public final UOTextRegular txtCount;

  @NonNull
  public final UOTextRegular txtName;

  private FolderNavBoxBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgFolder,
      @NonNull LinearLayout cellFolderNavBox, @NonNull LinearLayout lnItem,
      @NonNull UOTextRegular txtCount, @NonNull UOTextRegular txtName) {
    this.rootView = rootView;
    this.imgFolder = imgFolder;
    this.cellFolderNavBox = cellFolderNavBox;
    this.lnItem = lnItem;
    this.txtCount = txtCount;
    this.txtName = txtName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderNavBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below; if attachToParent is true and parent is null, it throws
    // there.
    View root = inflater.inflate(R.layout.cell_folder_nav_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolderNavBoxBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.imgFolder;
      ImageView imgFolder = ViewBindings.findChildViewById(rootView, id);
      if (imgFolder == null) {
        break missingId;
      }

      // Cast between lookups, so a root that is not a LinearLayout raises ClassCastException after
      // imgFolder is found and before lnItem is searched.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.lnItem;
      LinearLayout lnItem = ViewBindings.findChildViewById(rootView, id);
      if (lnItem == null) {
        break missingId;
      }

      id = R.id.txtCount;
      UOTextRegular txtCount = ViewBindings.findChildViewById(rootView, id);
      if (txtCount == null) {
        break missingId;
      }

      id = R.id.txtName;
      UOTextRegular txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // root fills both the root and cellFolderNavBox arguments.
      return new FolderNavBoxBinding(root, imgFolder, root, lnItem, txtCount, txtName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
