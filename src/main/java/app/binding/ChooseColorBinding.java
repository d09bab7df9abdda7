/*
 * Gives typed access to the cell_choose_color layout: a ConstraintLayout root and the RecyclerView
 * under rcChooseColor. inflate builds the tree detached, attaches it only if asked, and passes it
 * to bind, which throws if the RecyclerView is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.mail.uolhost.R;

public final class ChooseColorBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only required child. No adapter or layout manager is set here, so those must come from the
   * caller.
   */
  @NonNull
  public final RecyclerView colorList;

  private ChooseColorBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView colorList) {
    this.rootView = rootView;
    this.colorList = colorList;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    @NonNull View view = inflater.inflate(R.layout.cell_choose_color, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ChooseColorBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.rcChooseColor;
      RecyclerView colorList = ViewBindings.findChildViewById(rootView, R.id.rcChooseColor);
      if (colorList == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds. A missing rcChooseColor is therefore
      // reported before any ClassCastException from a root of the wrong type.
      return new ChooseColorBinding((ConstraintLayout) rootView, colorList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
