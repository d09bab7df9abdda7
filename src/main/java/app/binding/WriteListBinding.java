/*
 * Wraps a view tree the caller has already inflated, with a ConstraintLayout root holding a
 * WriteListLayout, a scroll view and an included text-formatting layout. bind resolves those three
 * IDs in order and wraps the include with RichTextFormattingBinding.bind. It throws naming the
 * first ID absent.
 */
package app.binding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.controllers.list.WriteListLayout;
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

public final class WriteListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WriteListLayout writeList;

  @NonNull
  public final ScrollView scrollView;

  /**
   * This is a nested binding whose root is the view found under textFormattingContainer.
   */
  @NonNull
  public final RichTextFormattingBinding textFormatting;

  private WriteListBinding(@NonNull ConstraintLayout rootView,
      @NonNull WriteListLayout writeList, @NonNull ScrollView scrollView,
      @NonNull RichTextFormattingBinding textFormatting) {
    this.rootView = rootView;
    this.writeList = writeList;
    this.scrollView = scrollView;
    this.textFormatting = textFormatting;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WriteListBinding bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.lstWrite;
      // The cast requires the view under lstWrite to be a WriteListLayout or a subclass; another
      // type throws ClassCastException.
      WriteListLayout writeList = (WriteListLayout) ViewBindings.findChildViewById(rootView, id);
      if (writeList == null) {
        break missingId;
      }

      id = R.id.scrollWrite;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.textFormattingContainer;
      // This is the last lookup, so a missing formatting container is reported only after the list
      // and scroll view have been found.
      View textFormatting = ViewBindings.findChildViewById(rootView, id);
      if (textFormatting == null) {
        break missingId;
      }
      // Views inside the formatting include are resolved by RichTextFormattingBinding.bind, not by
      // this method.
      RichTextFormattingBinding binding_textFormatting = RichTextFormattingBinding.bind(textFormatting);

      return new WriteListBinding((ConstraintLayout) rootView, writeList, scrollView,
          binding_textFormatting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
