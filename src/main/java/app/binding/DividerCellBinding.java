/*
 * Inflates or binds a LinearLayout cell holding one ImageView, exposed as divider. The root is
 * exposed both as root and as container.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the views in {@code R.layout.cell_divisor}.
 */
public final class DividerCellBinding {
  private final LinearLayout root;

  /**
   * Bound to the view with id imageView3.
   */
  public final ImageView divider;

  public final LinearLayout container;

  private DividerCellBinding(LinearLayout root, ImageView divider,
      LinearLayout container) {
    this.root = root;
    this.divider = divider;
    this.container = container;
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static DividerCellBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_divisor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DividerCellBinding bind(View rootView) {
    int id;
    missingId: {
      // The image view is the only child checked, so it is the only id the error path can report.
      id = R.id.imageView3;
      ImageView divider = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      LinearLayout container = (LinearLayout) rootView;

      // container and root are the same LinearLayout instance. The cast throws ClassCastException
      // if the root view is another type.
      return new DividerCellBinding(container, divider, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
