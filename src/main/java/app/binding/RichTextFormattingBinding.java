/*
 * Binds an already inflated ConstraintLayout that holds a RecyclerView and an ImageView, and
 * exposes both plus the root through getRoot. bind checks rcTextFormatting, then topDivider. It
 * throws a NullPointerException naming whichever is missing first.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the views under a bound root view.
 */
public final class RichTextFormattingBinding {
  private final ConstraintLayout root;

  public final RecyclerView rcTextFormatting;

  public final ImageView topDivider;

  private RichTextFormattingBinding(ConstraintLayout root,
      RecyclerView rcTextFormatting, ImageView topDivider) {
    this.root = root;
    this.rcTextFormatting = rcTextFormatting;
    this.topDivider = topDivider;
  }

  public ConstraintLayout getRoot() {
    return root;
  }

  public static RichTextFormattingBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.rcTextFormatting;
      RecyclerView rcTextFormatting = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rcTextFormatting == null) {
        break missingId;
      }

      // Reached only after the RecyclerView was found. A missing topDivider is therefore reported
      // only when rcTextFormatting is present; if both are missing, only rcTextFormatting is
      // reported.
      id = R.id.topDivider;
      ImageView topDivider = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout.
      return new RichTextFormattingBinding((ConstraintLayout) rootView, rcTextFormatting,
          topDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
