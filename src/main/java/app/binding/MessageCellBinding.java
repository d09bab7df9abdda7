/*
 * Gives typed access to the message row built from cell_msg, a LinearLayout root containing one
 * text view. inflate creates the tree and passes it to bind. bind returns the populated binding,
 * or it throws naming txtMsg if that view is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

public final class MessageCellBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same object as rootView, so container and getRoot() return one LinearLayout.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final UOTextRegular message;

  private MessageCellBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull UOTextRegular message) {
    this.rootView = rootView;
    this.container = container;
    this.message = message;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.cell_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageCellBinding bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      // The root cast runs before the lookup, so a wrong root type fails with ClassCastException
      // before txtMsg is searched for.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.txtMsg;
      UOTextRegular message = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new MessageCellBinding((LinearLayout) rootView, container, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
