/*
 * Binds the calendar_cell_dialog_choose_color layout, a ConstraintLayout whose single required
 * child is a RecyclerView holding the colour grid. inflate creates the tree and passes it to bind,
 * which looks the grid up by id and either returns a filled binding or throws a
 * NullPointerException naming the id it could not find.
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

public final class ColorChooserBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up under id rc_grid_color; the view found must be a RecyclerView or the cast in bind
   * fails.
   */
  @NonNull
  public final RecyclerView colorGrid;

  private ColorChooserBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView colorGrid) {
    this.rootView = rootView;
    this.colorGrid = colorGrid;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the three-argument inflate exists here, so callers always state a parent (possibly
    // null) and whether to attach. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.calendar_cell_dialog_choose_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorChooserBinding bind(@NonNull View rootView) {
    // Breaks out of this block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.rc_grid_color;
      RecyclerView colorGrid = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (colorGrid == null) {
        break missingId;
      }

      // Construction happens only once the grid is found, so colorGrid is never null in a returned
      // binding.
      return new ColorChooserBinding((ConstraintLayout) rootView, colorGrid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
