/*
 * Gives typed access to the menu row built from cell_more_nav_box: a LinearLayout root with an
 * icon, an item container and a text label. inflate creates the tree and passes it to bind. bind
 * resolves imgConfig, lnItem and txtConfig in that order and throws naming the first one absent.
 * The container field is the root itself, not a looked-up child.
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
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

public final class MoreNavBoxBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * Holds the same object as rootView, so container and getRoot() return one LinearLayout.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout item;

  @NonNull
  public final UOTextRegular label;

  private MoreNavBoxBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull LinearLayout container, @NonNull LinearLayout item, @NonNull UOTextRegular label) {
    this.rootView = rootView;
    this.icon = icon;
    this.container = container;
    this.item = item;
    this.label = label;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreNavBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.cell_more_nav_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreNavBoxBinding bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      // This is checked first; a missing imgConfig is reported even if lnItem or txtConfig are
      // also absent.
      id = R.id.imgConfig;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      LinearLayout container = (LinearLayout) rootView;

      id = R.id.lnItem;
      LinearLayout item = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = R.id.txtConfig;
      UOTextRegular label = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new MoreNavBoxBinding((LinearLayout) rootView, icon, container, item, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
