/*
 * Wraps the root LinearLayout of cell_item_help_error; inflate creates it and bind only casts it,
 * since no child views are looked up.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.obnelia.mail.uolhost.R;

/**
 * Binding for cell_item_help_error, the help list's error row; only the root is used.
 */
public final class ItemHelpErrorBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemHelpErrorBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHelpErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_item_help_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHelpErrorBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so a null from Java callers is rejected here with the
    // parameter name; a root of another type fails at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemHelpErrorBinding((LinearLayout) rootView);
  }
}
