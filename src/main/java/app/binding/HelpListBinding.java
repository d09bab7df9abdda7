/*
 * Binds an already inflated ConstraintLayout whose one required child is the RecyclerView under
 * R.id.rcHelp; without it bind throws, naming that ID.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.mail.uolhost.R;

public final class HelpListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView helpList;

  private HelpListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView helpList) {
    this.rootView = rootView;
    this.helpList = helpList;
  }

  @NonNull
  public static HelpListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rcHelp;
      // A view of another type under rcHelp fails with ClassCastException at this assignment.
      RecyclerView helpList = ViewBindings.findChildViewById(rootView, id);
      if (helpList == null) {
        break missingId;
      }

      // The root is kept only in a private field, leaving helpList as the one public field.
      return new HelpListBinding((ConstraintLayout) rootView, helpList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
