/*
 * Binds a FrameLayout root to its progress bar and fast-scroll recycler view. Only bind is
 * provided, so the caller must already hold an inflated root of the expected layout. A missing
 * child raises a NullPointerException naming its id. A root that is not a FrameLayout raises
 * ClassCastException after both lookups.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.mail.uolhost.R;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public final class ContactListBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FastScrollRecyclerView rcContact;

  private ContactListBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull FastScrollRecyclerView rcContact) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.rcContact = rcContact;
  }

  @NonNull
  public static ContactListBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only after progressBar was found, so a layout missing both views reports
      // progressBar.
      id = R.id.rcContact;
      FastScrollRecyclerView rcContact = ViewBindings.findChildViewById(rootView, id);
      if (rcContact == null) {
        break missingId;
      }

      // The cast runs last, so a wrong root type shows up only when both children exist.
      return new ContactListBinding((FrameLayout) rootView, progressBar, rcContact);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
