/*
 * Binds the cell_feedback_nav_box layout, a LinearLayout holding an icon, an inner item layout and
 * a text label. The root is also exposed as container. inflate builds the cell and passes it to
 * bind. bind resolves the icon, item layout and label by id in that order and throws a
 * NullPointerException naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.mail.uolhost.R;

public final class FeedbackNavBoxBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView configIcon;

  /**
   * Same object as the root; bind does not look it up by id but casts rootView directly.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final UOTextRegular configLabel;

  private FeedbackNavBoxBinding(@NonNull LinearLayout rootView, @NonNull ImageView configIcon,
      @NonNull LinearLayout container, @NonNull LinearLayout itemLayout,
      @NonNull UOTextRegular configLabel) {
    this.rootView = rootView;
    this.configIcon = configIcon;
    this.container = container;
    this.itemLayout = itemLayout;
    this.configLabel = configLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackNavBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated without attaching, so the parent only lends layout parameters; attaching,
    // when asked for, is done by addView and then needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_feedback_nav_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackNavBoxBinding bind(@NonNull View rootView) {
    // Breaks out of this block with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each search so the failure message after the block can name the missing
      // view.
      id = R.id.imgConfig;
      ImageView configIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (configIcon == null) {
        break missingId;
      }

      // Cast between two lookups: a wrong root type fails here with a ClassCastException after the
      // icon has already been found.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.lnItem;
      LinearLayout itemLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.txtConfig;
      // The label must be a UOTextRegular; a plain TextView under this id fails the cast.
      UOTextRegular configLabel = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (configLabel == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded, so every field of the returned binding is
      // non-null.
      return new FeedbackNavBoxBinding((LinearLayout) rootView, configIcon, container, itemLayout,
          configLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
