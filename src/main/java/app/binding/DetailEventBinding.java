/*
 * Wraps an already inflated view whose single required child, detail_event_content, is bound
 * through EventDetailBinding2.bind and stored next to the root.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import br.com.obnelia.mail.uolhost.R;

public final class DetailEventBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EventDetailBinding2 detailEventContent;

  private DetailEventBinding(@NonNull ConstraintLayout rootView,
      @NonNull EventDetailBinding2 detailEventContent) {
    this.rootView = rootView;
    this.detailEventContent = detailEventContent;
  }

  @NonNull
  public static DetailEventBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // If detail_event_content is absent, the block is left with id set to it and the message after
    // the block names that resource; no holder is built.
    missingId: {
      id = R.id.detail_event_content;
      View detailEventContent = ViewBindings.findChildViewById(rootView, id);
      if (detailEventContent == null) {
        break missingId;
      }
      EventDetailBinding2 binding_detailEventContent = EventDetailBinding2.bind(detailEventContent);

      return new DetailEventBinding((ConstraintLayout) rootView, binding_detailEventContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
