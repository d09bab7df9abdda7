/*
 * Wraps an inflated view tree whose root must be a LinearLayout and exposes its required
 * RecyclerView child. When that child cannot be found, bind throws a NullPointerException carrying
 * its resource name.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the views under a bound root view.
 */
public final class AttachmentsBinding {
  private final LinearLayout root;

  public final RecyclerView rcAttachments;

  private AttachmentsBinding(LinearLayout root, RecyclerView rcAttachments) {
    this.root = root;
    this.rcAttachments = rcAttachments;
  }

  public static AttachmentsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.rcAttachments;
      RecyclerView rcAttachments = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rcAttachments == null) {
        break missingId;
      }

      // The cast assumes the caller passed a LinearLayout root; any other view type raises
      // ClassCastException here, after the child lookup has already succeeded.
      return new AttachmentsBinding((LinearLayout) rootView, rcAttachments);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
