/*
 * Gives typed access to the attachment preview content: extension and file name texts, the open
 * button and a loading spinner. inflate builds the layout and passes its root to bind, which looks
 * the four views up in order and throws for the first one missing, so a returned binding holds all
 * four.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import br.com.obnelia.mail.uolhost.R;

/**
 * Binding for content_attachment_preview, included by activity_attachment_preview.
 */
public final class ContentAttachmentPreviewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView extensionText;

  @NonNull
  public final TextView filenameText;

  @NonNull
  public final Button openButton;

  @NonNull
  public final ProgressBar loadingView;

  /**
   * Private so every instance comes from bind, after all views were found.
   */
  private ContentAttachmentPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView extensionText, @NonNull TextView filenameText, @NonNull Button openButton,
      @NonNull ProgressBar loadingView) {
    this.rootView = rootView;
    this.extensionText = extensionText;
    this.filenameText = filenameText;
    this.openButton = openButton;
    this.loadingView = loadingView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentAttachmentPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the ConstraintLayout root itself is returned; attaching is done by
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.content_attachment_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentAttachmentPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Field names drop the ids' prefixes: txtExtension, txtFilename, btnOpen and pbLoading become
    // extensionText, filenameText, openButton and loadingView.
    missingId: {
      id = R.id.txtExtension;
      TextView extensionText = ViewBindings.findChildViewById(rootView, id);
      if (extensionText == null) {
        break missingId;
      }

      id = R.id.txtFilename;
      TextView filenameText = ViewBindings.findChildViewById(rootView, id);
      if (filenameText == null) {
        break missingId;
      }

      id = R.id.btnOpen;
      Button openButton = ViewBindings.findChildViewById(rootView, id);
      if (openButton == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      return new ContentAttachmentPreviewBinding((ConstraintLayout) rootView, extensionText,
          filenameText, openButton, loadingView);
    }
    // Reached only through a break, with id naming the view that was not found, for example
    // pbLoading when only the spinner is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
