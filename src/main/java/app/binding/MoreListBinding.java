/*
 * Binds a ConstraintLayout root to the single RecyclerView with id rcMore, and only bind is
 * provided. If rcMore is absent, binding throws a NullPointerException with its resource name. A
 * root of another type throws ClassCastException at the cast.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.mail.uolhost.R;

public final class MoreListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rcMore;

  private MoreListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rcMore) {
    this.rootView = rootView;
    this.rcMore = rcMore;
  }

  @NonNull
  public static MoreListBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.rcMore;
      RecyclerView rcMore = ViewBindings.findChildViewById(rootView, id);
      if (rcMore == null) {
        break missingId;
      }

      // Reached only once rcMore is found.
      return new MoreListBinding((ConstraintLayout) rootView, rcMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
