/*
 * Wraps a view tree the caller has already inflated, with a ConstraintLayout root holding the
 * where heading, a where label container, a repeat icon and a local value text. bind resolves
 * these four children by ID in a fixed order. It returns a populated instance or throws naming the
 * first ID that is missing. There is no inflate method here.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

public final class EventDetailBinding3 {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, so container and getRoot() return one ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final UOTextBold where;

  @NonNull
  public final ConstraintLayout whereLabel;

  @NonNull
  public final ImageView repeatIcon;

  @NonNull
  public final UOTextRegular localValue;

  private EventDetailBinding3(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull UOTextBold where,
      @NonNull ConstraintLayout whereLabel, @NonNull ImageView repeatIcon,
      @NonNull UOTextRegular localValue) {
    this.rootView = rootView;
    this.container = container;
    this.where = where;
    this.whereLabel = whereLabel;
    this.repeatIcon = repeatIcon;
    this.localValue = localValue;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventDetailBinding3 bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      // Unlike the lookups, this cast runs first, so a root of the wrong type fails with
      // ClassCastException before any ID is checked; every break comes after id is set, which the
      // throw below needs.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.event_where;
      UOTextBold where = (UOTextBold) ViewBindings.findChildViewById(rootView, id);
      if (where == null) {
        break missingId;
      }

      id = R.id.event_where_label;
      ConstraintLayout whereLabel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (whereLabel == null) {
        break missingId;
      }

      // The lookup order fixes which ID is reported: with both image_event_repeat and local_value
      // absent, image_event_repeat is named.
      id = R.id.image_event_repeat;
      ImageView repeatIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (repeatIcon == null) {
        break missingId;
      }

      id = R.id.local_value;
      UOTextRegular localValue = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (localValue == null) {
        break missingId;
      }

      return new EventDetailBinding3((ConstraintLayout) rootView, container, where, whereLabel,
          repeatIcon, localValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
