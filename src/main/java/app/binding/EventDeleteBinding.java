/*
 * Binds an already inflated ConstraintLayout holding a container under event_delete_container and
 * an ImageView under image_event_delete; bind requires both and names the first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.mail.uolhost.R;

public final class EventDeleteBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A child found by ID, so it is a different view from the private root although both are
   * ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView deleteImage;

  private EventDeleteBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView deleteImage) {
    this.rootView = rootView;
    this.container = container;
    this.deleteImage = deleteImage;
  }

  @NonNull
  public static EventDeleteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.event_delete_container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.image_event_delete;
      ImageView deleteImage = ViewBindings.findChildViewById(rootView, id);
      if (deleteImage == null) {
        break missingId;
      }

      // rootView is cast only after both lookups succeed; a root of another type throws
      // ClassCastException.
      return new EventDeleteBinding((ConstraintLayout) rootView, container, deleteImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
