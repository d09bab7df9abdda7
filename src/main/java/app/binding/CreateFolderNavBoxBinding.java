/*
 * Inflates or binds a LinearLayout cell with a folder ImageView, an inner LinearLayout and a
 * UOTextRegular view. inflate inflates with the parent for layout params but without attaching,
 * adds the view itself when attachToParent is true, then calls bind. bind resolves imgFolder,
 * lnItem and txtName in order. On the first null it throws a NullPointerException with that id's
 * resource name.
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
 * A view binding class for the views in {@code R.layout.cell_create_folder_nav_box}.
 */
public final class CreateFolderNavBoxBinding {
  private final LinearLayout root;

  public final ImageView imgFolder;

  /**
   * Shares its object with root, so the two fields never differ.
   */
  public final LinearLayout container;

  public final LinearLayout lnItem;

  public final UOTextRegular txtName;

  private CreateFolderNavBoxBinding(LinearLayout root, ImageView imgFolder,
      LinearLayout container, LinearLayout lnItem,
      UOTextRegular txtName) {
    this.root = root;
    this.imgFolder = imgFolder;
    this.container = container;
    this.lnItem = lnItem;
    this.txtName = txtName;
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static CreateFolderNavBoxBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_create_folder_nav_box, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent fails here, so callers that attach must pass a
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  public static CreateFolderNavBoxBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.imgFolder;
      ImageView imgFolder = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgFolder == null) {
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

      // root is passed twice, filling both the root and container parameters.
      return new CreateFolderNavBoxBinding(root, imgFolder, root, lnItem, txtName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
