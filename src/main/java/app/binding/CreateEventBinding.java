/*
 * Wraps an already inflated view: bind finds its single included child create_event_content, binds
 * it through EventDetailBinding.bind, and keeps that holder with the root.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import br.com.obnelia.mail.uolhost.R;

public final class CreateEventBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EventDetailsBinding createEventContent;

  private CreateEventBinding(@NonNull ConstraintLayout rootView,
      @NonNull EventDetailsBinding createEventContent) {
    this.rootView = rootView;
    this.createEventContent = createEventContent;
  }

  @NonNull
  public static CreateEventBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.create_event_content;
      View createEventContent = ViewBindings.findChildViewById(rootView, id);
      if (createEventContent == null) {
        break missingId;
      }
      EventDetailsBinding binding_createEventContent = EventDetailsBinding.bind(createEventContent);

      // The root must be a ConstraintLayout. This cast runs only after the child lookup and the
      // nested bind succeed, so a view absent inside the included block is reported first.
      return new CreateEventBinding((ConstraintLayout) rootView, binding_createEventContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
