/*
 * Gives typed access to the error row of calendar_cell_error: its container, message text and
 * retry button. inflate creates the layout and calls bind, which looks the three views up in a
 * fixed order and throws naming the first id absent from the tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import br.com.obnelia.mail.uolhost.R;

/**
 * Binding for calendar_cell_error: the agenda's error row, also included by
 * calendar_manager_view_fragment.
 */
public final class AllDayEventItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final Button retryButton;

  private AllDayEventItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout containerLayout, @NonNull TextView messageText,
      @NonNull Button retryButton) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.messageText = messageText;
    this.retryButton = retryButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated unattached so its own ConstraintLayout root comes back; with
   * attachToParent true the parent must not be null.
   */
  @NonNull
  public static AllDayEventItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.calendar_cell_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AllDayEventItemBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out here, leaving id at that view, so only the first gap is reported.
    missingId: {
      id = R.id.containerLayout;
      LinearLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      // The field name differs from the id: messageText is looked up under txtErrorMessage.
      id = R.id.txtErrorMessage;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException unless the layout's top view is a
      // ConstraintLayout.
      return new AllDayEventItemBinding((ConstraintLayout) rootView, containerLayout, messageText,
          retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
